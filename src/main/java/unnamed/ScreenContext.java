/*
 * The size getters return the values cached by the constructor and never measure again.
 * getAppProperty forwards the lookup to the MIDlet it was given.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Captures full-screen canvas size once at construction.
 */
public final class ScreenContext extends StringFilter {


    private int height, width;
    private MIDlet midlet;

    public ScreenContext(MIDlet midlet) {
	this.midlet = midlet;
	Canvas blank = new BlankCanvas(this);
	// Full-screen mode is switched on before measuring, so the size also covers the area a title
	// or command bar would otherwise take.
	blank.setFullScreenMode(true);
	height = blank.getHeight();
	width = blank.getWidth();
    }

    public final int getScreenHeight() {
	return height;
    }

    public final int getScreenWidth() {
	return width;
    }

    public final String getAppProperty(String s) {
	return midlet.getAppProperty(s);
    }

}
