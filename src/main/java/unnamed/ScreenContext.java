package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.midlet.MIDlet;

/**
 * Captures full-screen canvas size once at construction: index holds height, maxLength holds
 * width.
 */
public final class ScreenContext extends StringFilter {


    private int index, maxLength;
    private MIDlet midlet;

    public ScreenContext(MIDlet midlet) {
	this.midlet = midlet;
	Canvas blank = new BlankCanvas(this);
	blank.setFullScreenMode(true);
	index = blank.getHeight();
	maxLength = blank.getWidth();
    }

    public final int getIndex() {
	return index;
    }

    public final int getMaxLength() {
	return maxLength;
    }

    /**
     * Maps a key to the MIDlet's application property.
     */
    public final String transform(String s) {
	return midlet.getAppProperty(s);
    }

}
