/*
 * Starts on a fresh home, so the licence screen shows, and answers Disagree. It checks that the
 * MIDlet ended and that no settings store file was written.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

import fi.seldato.player.javame.Mp3Player;

public class LicenceTest {

	@Test
	public void disagreeEndsTheProgramAndForgetsTheSettings() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Phone.start(home);
		Phone.await(LicenseScreen.class);
		Mp3Player.instance.commandAction(Commands.disagreeCmd, Phone.current());
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Mp3Player);
		assertFalse(new File(home, ".microemulator/suite-null/mp3settings.rs").exists());
	}
}
