/* STAND-IN: JSR-135 GUIControl, absent from MicroEmulator; used by the VideoControl stand-in. */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface GUIControl extends Control {
	int USE_GUI_PRIMITIVE = 0;

	Object initDisplayMode(int mode, Object arg);
}
