package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A list row holds its font and label; subclasses draw it in the given size.
 */
public abstract class ListRow {

		protected String label;
		Font font;

		protected ListRow(Font font, String text) {
			this.font = font;
			this.label = text;
		}

		public abstract void paint(Graphics g, int width, int height);
	}
