package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import fi.seldato.player.javame.Mp3Player;

public class StartTest {

	@Test
	public void firstRunAsksForTheLicenceThenShowsTheThreeTabs() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Phone.start(home);
		Phone.await(LicenseScreen.class);

		Mp3Player.instance.commandAction(Commands.agreeCmd, Phone.current());
		PlayerScreen main = (PlayerScreen) Phone.await(PlayerScreen.class);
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
