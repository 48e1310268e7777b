package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.MIDletBridge;

import fi.seldato.player.javame.Mp3Player;

/** Get Skin and Remove Skin, and the usage-rights check, which the licence server revokes. */
public class SkinsTest {

	@Test
	public void getAndRemoveASkinThenTheRevokedUsageRights() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Phone.serve(home);
		PlayerScreen main = Phone.startAgreed(home);
		Phone.menu(main, "Settings");
		final SettingsScreen settings = (SettingsScreen) Phone.await(SettingsScreen.class);

		// an install key with no skin made for it gets none
		SkinConfig config = Mp3Player.instance.getConfig();
		String key = config.key;
		config.key = "app=player&s=other&v=1";
		Phone.menu(settings, "Get Skin");
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The OK dialog marks the end of the attempt, whether or not a skin came.
				return BaseScreen.peekScreen().leftCommand == Commands.okCmd;
			}
		});
		assertFalse(SkinManager.loaded);
		Phone.softKey(settings, -6);
		// The real key is put back before the next Get Skin.
		config.key = key;

		Phone.menu(settings, "Get Skin");
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SkinManager.loaded && BaseScreen.peekScreen().leftCommand == Commands.okCmd;
			}
		});
		assertEquals(0x102030, SkinManager.backgroundColor);
		Phone.softKey(settings, -6);
		Phone.menu(settings, "Remove Skin");
		assertFalse(SkinManager.loaded);

		Phone.menu(settings, "Check for Upgrades");
		// Wait until the answer is stored in the settings before the restart, which must show it
		// again.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Mp3Settings.flagSet;
			}
		});
		// revoked: the dialog offers Retry and Exit, and comes back at the next start
		MIDletBridge.getMIDletAccess(Mp3Player.instance).startApp();
		Phone.await(SettingsScreen.class);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextPopup;
			}
		});
	}
}
