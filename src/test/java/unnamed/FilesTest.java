/*
 * Copies one MP3 under two names into the phone's file system and browses from the root to its
 * music folder. The test dismisses a notice, checks that listing the folder leaves the .wav name's
 * media type intact, and runs Scan Files until its confirm command shows. It then adds song.mp3 to
 * playlist 1, ticks the popup's box, and plays the file until the player stops at its end with
 * state 1.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FilesTest {

	@Test
	public void browseAddAndPlayAFile() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Files.copy(new File("../stubs/data/media/song.mp3").toPath(),
				new File(Phone.folder(home, "c/music"), "song.mp3").toPath());
		// The same MP3 bytes are stored under a .wav name.
		Files.copy(new File("../stubs/data/media/song.mp3").toPath(),
				new File(Phone.folder(home, "c/music"), "tune.wav").toPath());
		PlayerScreen main = Phone.startAgreed(home);
		main.selectTab(2);
		final FileBrowser files = (FileBrowser) main.getSelectedTab();
		Phone.loaded(files);
		assertEquals("c/", files.getItemText(0));

		assertTrue(BaseScreen.peekScreen() instanceof TextListPanel); // the demo notice
		Phone.softKey(main, -6);
		// FIRE on row 0, "c/", opens that folder.
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(files);
		assertEquals("..", files.getItemText(0));
		assertEquals("music/", files.getItemText(1));
		// Moves from ".." to "music/".
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(files);
		assertEquals("song.mp3", files.getItemText(1));
		// listing looked at tune.wav in passing; that must not hide its type
		assertEquals(1, MediaTypes.getMediaType("tune.wav", true));

		// Scan Files reports what it found (the demo adds none)
		main.commandAction(Commands.scanFilesCmd, main);
		final TextListPanel scan = (TextListPanel) BaseScreen.peekScreen();
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return scan.leftCommand == Commands.confirmCmd;
			}
		});
		Phone.softKey(main, -6);
		assertFalse(BaseScreen.hasScreens());

		// Moves from ".." to song.mp3, row 1; FIRE adds it to the local playlist.
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.FIRE);
		final Playlist local = AppContext2.instance.playlists.getPlaylistById(1);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return local.size() == 1 && BaseScreen.peekScreen() instanceof TextPopup; // "Added"
			}
		});
		assertEquals("file:///c/music/song.mp3", local.getItem(0).path);
		// its "don't show again" box, ticked, keeps later adds quiet
		Phone.press(main, Canvas.FIRE);
		Phone.softKey(main, -6);
		assertFalse(Mp3Settings.isNoticeShown(1));

		main.commandAction(Commands.playCmd, main);
		final PlaybackItem player = AppContext2.instance.player;
		assertEquals(0, player.state);
		assertEquals(3, player.getDuration());
		assertEquals("Stand-in Band Test Song", player.currentItem.getTitle());
		// at its end, with nothing after it, the player stops
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.state == 1;
			}
		});
	}
}
