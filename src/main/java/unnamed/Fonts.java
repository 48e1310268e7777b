/*
 * Holds the system fonts shared by the UI as static fields, all created once when the class is
 * first initialized. initialize runs as part of that same static setup and always returns true.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A collection of fonts used in the UI.
 * 
 */
public final class Fonts {
	static Font fontMonoBoldSmall = (Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,Font.SIZE_SMALL));
	static Font fontMonoSmall = (Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,Font.SIZE_SMALL));
	static Font fontPropSmall = (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN,Font.SIZE_SMALL));
	static Font fontPropBoldSmall = (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,Font.SIZE_SMALL));
	static Font fontPropBoldMedium = (Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, Font.SIZE_MEDIUM));
	static Font fontPropMedium = (Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
	/**
	 * Static initializers run in textual order, so the fonts above exist before initialize is
	 * called.
	 */
	static boolean initialized = Fonts.initialize();
	
	static boolean initialize( ) {
		int size =Font.SIZE_LARGE;
		Font f1 = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_BOLD, size);
		Font f2 = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN, size);
		return true;
	}
}
