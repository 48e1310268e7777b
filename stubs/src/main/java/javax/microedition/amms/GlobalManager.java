/*
 * STAND-IN for the phone's JSR-234 (AMMS) GlobalManager: its only control is one global
 * equalizer (StandInEqualizer) that keeps its band levels, on/off state and preset.
 */
package javax.microedition.amms;

import javax.microedition.media.Control;

public final class GlobalManager {

	private static final Control EQUALIZER = new StandInEqualizer();

	public static Control getControl(String controlType) {
		if (controlType != null && controlType.endsWith("EqualizerControl")) {
			return EQUALIZER;
		}
		return null;
	}
}
