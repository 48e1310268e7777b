/*
 * STAND-IN for a device equalizer (JSR-234 EqualizerControl): five bands with fixed centre
 * frequencies, levels from -1200 to 1200 millibels, an enabled flag and a few presets.
 */
package javax.microedition.amms;

import javax.microedition.amms.control.audioeffect.EqualizerControl;

final class StandInEqualizer implements EqualizerControl {

	private static final int[] FREQUENCIES = { 60000, 230000, 910000, 3600000, 14000000 }; // mHz
	private static final String[] PRESETS = { "flat", "bass", "treble" };
	private static final int[][] PRESET_LEVELS = { { 0, 0, 0, 0, 0 }, { 900, 600, 0, 0, 0 },
			{ 0, 0, 0, 600, 900 } };

	private final int[] levels = new int[FREQUENCIES.length];
	private boolean enabled;
	private boolean enforced = true;
	private int scope = SCOPE_LIVE_ONLY;
	private String preset;

	public void setEnabled(boolean enable) {
		enabled = enable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	public int getScope() {
		return scope;
	}

	public void setEnforced(boolean enforced) {
		this.enforced = enforced;
	}

	public boolean isEnforced() {
		return enforced;
	}

	public void setPreset(String name) {
		for (int i = 0; i < PRESETS.length; i++) {
			if (PRESETS[i].equals(name)) {
				System.arraycopy(PRESET_LEVELS[i], 0, levels, 0, levels.length);
				preset = name;
				return;
			}
		}
		throw new IllegalArgumentException("no preset " + name);
	}

	public String getPreset() {
		return preset;
	}

	public String[] getPresetNames() {
		return (String[]) PRESETS.clone();
	}

	public int getMinBandLevel() {
		return -1200;
	}

	public int getMaxBandLevel() {
		return 1200;
	}

	public void setBandLevel(int level, int band) {
		if (band < 0 || band >= levels.length || level < getMinBandLevel() || level > getMaxBandLevel()) {
			throw new IllegalArgumentException("band " + band + " level " + level);
		}
		levels[band] = level;
		preset = null;
	}

	public int getBandLevel(int band) {
		if (band < 0 || band >= levels.length) {
			throw new IllegalArgumentException("band " + band);
		}
		return levels[band];
	}

	public int getNumberOfBands() {
		return levels.length;
	}

	public int getCenterFreq(int band) {
		if (band < 0 || band >= levels.length) {
			throw new IllegalArgumentException("band " + band);
		}
		return FREQUENCIES[band];
	}

	/** The band whose centre is nearest to the frequency. */
	public int getBand(int frequency) {
		int best = 0;
		for (int i = 1; i < FREQUENCIES.length; i++) {
			if (Math.abs(FREQUENCIES[i] - frequency) < Math.abs(FREQUENCIES[best] - frequency)) {
				best = i;
			}
		}
		return best;
	}

	/**
	 * The level is returned unchecked and no band changes, so getBass keeps giving UNDEFINED;
	 * JSR-234 takes 0 to 100, rejects others with IllegalArgumentException and returns the level
	 * actually set. setTreble does the same.
	 */
	public int setBass(int level) {
		return level;
	}

	public int setTreble(int level) {
		return level;
	}

	public int getBass() {
		return UNDEFINED;
	}

	public int getTreble() {
		return UNDEFINED;
	}
}
