/*
 * Base for an editable text widget that keeps the text and a cursor index into it. insertChar and
 * deleteChar splice one character at the cursor, move the cursor, and request a repaint. Painting
 * and sizing are left to subclasses.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class TextInputField extends Widget {
	protected String text;
	int cursor;
	boolean active;
	protected int maxLength;

	protected TextInputField( final String text, final int x, final int y, final int width, final int height, final Font font ) {
		super(x, y, width, height, font);
		this.maxLength = 1024;
		this.cursor = 0;
		this.active = false;
		this.text = text;
		// The cursor starts after the last character of the initial text.
		this.cursor = text.length();
	}

	public void setText(final String text) {
		this.text.length();
		this.text = text;
		this.cursor = this.text.length();
		this.requestRepaint();
	}

	public void insertChar( final char c ) {
		// With text "ab" and cursor 1, inserting 'x' gives "axb" and the cursor moves to 2.
		this.text = this.text.substring(0, this.cursor ) + c + this.text.substring( this.cursor );
		this.cursor++;
		this.requestRepaint();
	}

	public void deleteChar() {
		// Works like backspace: it removes the character before the cursor and does nothing at
		// position 0.
		if( this.cursor > 0 ) {
			this.text = this.text.substring(0, this.cursor - 1) + this.text.substring( this.cursor );
			this.cursor--;
			this.requestRepaint();
		}
	}

	public final String getText() {
		return text;
	}

	public abstract void paint(Graphics g, boolean selected, boolean editing);

	public abstract int getWidth();

	public abstract int getHeight();
}
