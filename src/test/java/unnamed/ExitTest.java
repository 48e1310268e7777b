/*
 * Plays an imported file, then presses Exit. It checks that the MIDlet stopped, that the first
 * player slot was released, that the state is 1, and that the volume set before Exit comes back
 * from the saved settings.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

import fi.seldato.player.javame.Mp3Player;

/** Exit stops playback, saves the settings and ends the program. */
public class ExitTest {

	@Test
	public void exitStopsPlaybackAndSavesTheSettings() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Files.copy(new File("../stubs/data/media/song.mp3").toPath(), new File(Phone.folder(home, "c"), "a.mp3").toPath());
		PlayerScreen main = Phone.startAgreed(home);
		MediaItem song = Importer.importFile("/c/", "a.mp3", AppContext2.instance.playlists.getPlaylistById(1));
		AppContext player = (AppContext) AppContext2.instance.player;
		assertEquals(0, player.play(song));

		Mp3Settings.volume = 70;
		Phone.softKey(main, -7); // Exit
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof Mp3Player);
		assertNull(player.players[0]);
		assertEquals(1, player.state);
		// Cleared first, so only a value that was saved can bring back 70.
		Mp3Settings.volume = 0;
		Mp3Settings.load();
		assertEquals(70, Mp3Settings.volume);
	}
}
