/*
 * Untitled scrolling panel showing text word-wrapped by TextWrapper, rewrapped whenever the text
 * or the size changes.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextListPanel extends ScrollPanel {


    private TextWrapper textLines;
    private String text;
    
    private int textTop = 6;
    private Image backgroundImage = null;

    public TextListPanel(String text, int width, int height) {
	this(text, width, height, Fonts.fontPropSmall);
    }

    private TextListPanel(String text, int width, int height, Font font) {
	super(null, width, height);
	this.text = text;
	this.font = font;
	// Wrapping uses 20 px less than the panel width to leave room for the border and the text
	// indent.
	textLines = new TextWrapper(this.text, font, width - 20);
    }

    public final void setText(String text) {
	this.text = text;
	// Uses the current width, so a later setSize is needed to follow a resize.
	textLines = new TextWrapper(this.text, this.font, width - 20);
    }

    protected final void setSize(int width, int height) {
	// Rewraps with the new width before the base stores it.
	textLines = new TextWrapper(text, font, width - 20);
	super.setSize(width, height);
    }

    protected void paintContent(Graphics g) {
	g.setColor(textColor);
	g.setFont(font);
	for (int k=getScrollY()/g.getFont().getHeight(); k<textLines.lines.length; k++) {
	    g.drawString(textLines.lines[k], 
			 3, 
			 k * (g.getFont().getHeight()) + textTop,
			 Graphics.LEFT | Graphics.TOP);
	}
    }
    
    
    public int getContentHeight() {
	// Example: 10 lines of a 15 px font give 10*15+6 = 156.
	return font.getHeight() * textLines.lines.length + textTop;
    }
	
    public boolean onKey(int keyCode, int action) {
	// With no listener, any character or case key closes the panel. The method still returns
	// false, so the base scrollBy may act on the key too.
	if (commandListener == null) {
	    if (CharInput.isCaseKey(keyCode) || CharInput.isCharKey(keyCode)) {	    
		BaseScreen.removeScreen(this);
		return false;
	    }
	}
	return false;
    }

    public boolean onPointer(byte type, int x1, int y1) {
	return false;
    }
}
