/* STAND-IN: JSR-234 EqualizerControl, which MicroEmulator lacks; GlobalManager supplies one. */
package javax.microedition.amms.control.audioeffect;

import javax.microedition.amms.control.EffectControl;

public interface EqualizerControl extends EffectControl {
	int UNDEFINED = -1004;

	int getMinBandLevel();

	int getMaxBandLevel();

	void setBandLevel(int level, int band);

	int getBandLevel(int band);

	int getNumberOfBands();

	int getCenterFreq(int band);

	int getBand(int frequency);

	int setBass(int level);

	int setTreble(int level);

	int getBass();

	int getTreble();
}
