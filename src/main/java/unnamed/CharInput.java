package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * Phone keypad text entry: which keys type characters, which one changes case, and the case in
 * use.
 */
final class CharInput {

	/**
	 * Static, so the case is shared by all text entry.
	 */
	static boolean uppercase = false;

	static void setUppercase(boolean upper) {
		uppercase = upper;
	}

	/**
	 * Either # or * changes case.
	 */
	static boolean isCaseKey(int keyCode) {
		return keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR;
	}

	static boolean isCharKey(int keyCode) {
		return keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9;
	}
}
