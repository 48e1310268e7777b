/*
 * A Canvas whose paint method draws nothing, so it shows no content.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class BlankCanvas3 extends Canvas {
	public final void paint(Graphics g) {
		// Do nothing
	}
}
