/*
 * Checks the first run in an empty temporary home. It expects the licence screen, then, after
 * agreeing, the main screen with a permission notice naming network and multimedia access, three
 * tabs in order, and a settings record on disk. It then exits and starts again in the same home,
 * where that record takes a new program instance straight to the main screen.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import fi.seldato.player.javame.Mp3Player;

public class StartTest {

	@Test
	public void firstRunAsksForTheLicenceThenShowsThePermissionNoticeAndTheThreeTabs() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Phone.start(home);
		Phone.await(LicenseScreen.class);

		Mp3Player.instance.commandAction(Commands.agreeCmd, Phone.current());
		PlayerScreen main = (PlayerScreen) Phone.await(PlayerScreen.class);
		// the permission notice, from the JAD's MIDlet-Permissions down to its last entry
		Phone.waitFor(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextPopup;
			}
		});
		// The notice text is a private field of TextPopup, so it is read by reflection.
		java.lang.reflect.Field message = TextPopup.class.getDeclaredField("message");
		message.setAccessible(true);
		String notice = (String) message.get(BaseScreen.peekScreen());
		assertTrue(notice, notice.contains("Network connections") && notice.contains("Multimedia"));
		Phone.softKey(main, -6);
		assertNull(BaseScreen.peekScreen());
		assertTrue(main.getSelectedTab() instanceof ExitCommand);
		main.selectTab(1);
		assertTrue(main.getSelectedTab() instanceof PlaylistScreen);
		main.selectTab(2);
		assertTrue(main.getSelectedTab() instanceof FileBrowser);
		assertTrue(new File(home, ".microemulator/suite-null/mp3settings.rs").exists());

		// the next start finds the settings and goes straight to the main screen
		Mp3Player first = Mp3Player.instance;
		first.exit();
		Phone.start(home);
		assertNotSame(first, Mp3Player.instance);
		Phone.await(PlayerScreen.class);
	}

}
