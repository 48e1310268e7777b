/*
 * Applies the stored equalizer band levels to the device-wide AMMS equalizer, and enables it only
 * when settings flag 2 is set. Any failure, including a device without AMMS, is caught and
 * ignored.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;

public final class EqualizerInitializer implements Runnable {
	
	public EqualizerInitializer( Mp3Player player){
	}
	
	public final void run() {
		
		try {
			// Loading the class by name first makes a missing AMMS API throw inside this try.
			Class.forName("javax.microedition.amms.control.audioeffect.EqualizerControl") ;
			EqualizerControl eqControl = (EqualizerControl)GlobalManager.getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");
			for (int i=0;i<Mp3Settings.equalizerLevels.length;i++) {	
				int level = Mp3Settings.equalizerLevels[i];
				eqControl.setBandLevel(level,i);
			}
			
			eqControl.setEnabled(Mp3Settings.hasFlag(2));
		} catch (Throwable e) {
			// no equalizer support on this device
		}
	}

}
