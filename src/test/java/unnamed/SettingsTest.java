package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.amms.GlobalManager;
import javax.microedition.amms.control.audioeffect.EqualizerControl;
import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import fi.seldato.player.javame.Mp3Player;

/** Settings: the options, the ID3 warning, the help popup, and the equalizer. */
public class SettingsTest {

	@Test
	public void optionsAreSavedOnBackAndTheEqualizerKeepsItsLevels() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		PlayerScreen main = Phone.startAgreed(home);
		Phone.menu(main, "Settings");
		final SettingsScreen settings = (SettingsScreen) Phone.await(SettingsScreen.class);

		// Kept to compare after Back. The FIRE below flips this option, and the change is kept
		// only once Back saves it.
		boolean repeat = Mp3Settings.repeat;
		Phone.press(settings, Canvas.DOWN);
		Phone.press(settings, Canvas.FIRE);
		// "Use ID3 Tags" on warns that adding files gets slower
		boolean id3 = Mp3Settings.useId3Tags;
		Phone.press(settings, Canvas.DOWN);
		Phone.press(settings, Canvas.DOWN);
		Phone.press(settings, Canvas.DOWN);
		Phone.press(settings, Canvas.FIRE);
		// When ID3 was on, the first FIRE turned it off with no warning, and this FIRE turns it on
		// again, which brings up the popup.
		if (id3) {
			Phone.press(settings, Canvas.FIRE);
		}
		assertTrue(BaseScreen.peekScreen() instanceof TextPopup);
		Phone.softKey(settings, -6);
		assertFalse(BaseScreen.hasScreens());

		// the help of the selected option comes up 4 s after a key
		Phone.press(settings, Canvas.UP);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextPopup;
			}
		});
		Phone.softKey(settings, -6);

		EqualizerControl eq = (EqualizerControl) GlobalManager
				.getControl("javax.microedition.amms.control.audioeffect.EqualizerControl");
		// The level comes first, then the band, so this sets band 0 to 600 mB.
		eq.setBandLevel(600, 0);
		Phone.menu(settings, "Equalizer");
		final EqualizerPanel panel = (EqualizerPanel) BaseScreen.peekScreen();
		// the device's levels are taken as they are, in millibels
		assertEquals(600, panel.bandLevels[0]);
		// a tap just below a band's bar sets it to the lowest level
		final java.lang.reflect.Field bar = EqualizerPanel.class.getDeclaredField("bandHeight");
		bar.setAccessible(true);
		// A bar height of 0 would put the tap in the wrong place, so wait until it is above 0.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return bar.getInt(panel) > 0;
			}
		});
		// A point 4 px below the bar's bottom, taking the bar's top as 2 + icon height + 5. A 10
		// px icon and a 50 px bar give 71.
		int below = 2 + SkinManager.checkedIcon.getHeight() + 5 + bar.getInt(panel) + 4;
		java.lang.reflect.Field left = EqualizerPanel.class.getDeclaredField("originX");
		left.setAccessible(true);
		// The two pointer events at one point make up the tap.
		panel.onPointer((byte) 1, left.getInt(panel), below);
		panel.onPointer((byte) 2, left.getInt(panel), below);
		assertEquals(eq.getMinBandLevel(), eq.getBandLevel(0));
		Phone.press(settings, Canvas.UP);
		Phone.softKey(settings, -6); // Save
		assertArrayEquals(panel.bandLevels, Mp3Settings.equalizerLevels);

		Phone.softKey(settings, -7); // Back
		Phone.await(PlayerScreen.class);
		assertEquals(!repeat, Mp3Settings.repeat);
		int[] saved = Mp3Settings.equalizerLevels;
		// Reloading from the store must give the same levels, one for each band of the device.
		Mp3Settings.load();
		assertArrayEquals(saved, Mp3Settings.equalizerLevels);
		assertEquals(eq.getNumberOfBands(), saved.length);

		// saved levels are applied when the program starts or resumes
		assertTrue(Mp3Settings.hasEqualizerLevels);
		final EqualizerControl equalizer = eq;
		final int level = saved[0];
		// Band 0 is cleared so that only the restart can bring the saved level back. The level !=
		// 0 check keeps the wait from passing on a saved 0.
		equalizer.setBandLevel(0, 0);
		MIDletBridge.getMIDletAccess(Mp3Player.instance).startApp();
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return equalizer.getBandLevel(0) == level && level != 0;
			}
		});
	}
}
