/*
 * Plays two copied MP3 files by key presses: both are imported into the list with id 1, which is
 * selected and opened on the Playlists tab before its first item starts. The test then checks
 * auto-advance, pause and resume, previous and next, tab changes while playing, the volume keys,
 * and a play from an unselected list that stops at its end. Every wait on playback goes through
 * waitFor.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VolumeControl;

import org.junit.Test;

/** Playing a list on the Now playing tab. */
public class PlayTest {

	/**
	 * Polls until all three hold; currentItem is checked for null before its path because it stays
	 * null until something plays, and endsWith lets callers give just the file name.
	 */
	static void waitFor(final PlaybackItem player, final int state, final String path) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.state == state && player.currentItem != null && player.currentItem.path.endsWith(path);
			}
		});
	}

	@Test
	public void playAListWithAutoAdvancePauseNextPreviousAndVolume() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		File music = Phone.folder(home, "c/music");
		Files.copy(new File("../stubs/data/media/song.mp3").toPath(), new File(music, "a.mp3").toPath());
		Files.copy(new File("../stubs/data/media/episode.mp3").toPath(), new File(music, "b.mp3").toPath());
		PlayerScreen main = Phone.startAgreed(home);
		PlaylistManager menu = AppContext2.instance.playlists;
		Playlist local = menu.getPlaylistById(1);
		Importer.importFile("/c/music/", "a.mp3", local);
		Importer.importFile("/c/music/", "b.mp3", local);

		main.selectTab(1);
		PlaylistScreen lists = (PlaylistScreen) main.getSelectedTab();
		Phone.softKey(main, -6); // the demo notice
		Phone.loaded(lists);
		assertEquals("Local Files", lists.getItemText(0));
		assertEquals("FastTrack", lists.getItemText(3));
		main.commandAction(Commands.selectCmd, main);
		assertTrue(menu.isOpen(local));

		// FIRE opens the list, whose first row is then the parent entry, so DOWN and FIRE play
		// a.mp3.
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(lists);
		assertEquals("..", lists.getItemText(0));
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.FIRE);
		PlaybackItem player = AppContext2.instance.player;
		waitFor(player, 0, "a.mp3");
		// the end of a plays b
		waitFor(player, 0, "b.mp3");

		main.selectTab(0);
		Phone.press(main, Canvas.FIRE);
		// On the Now playing tab FIRE toggles: state 2 after one press, 0 after the next.
		assertEquals(2, player.state);
		Phone.press(main, Canvas.FIRE);
		assertEquals(0, player.state);
		Phone.press(main, Canvas.UP);
		waitFor(player, 0, "a.mp3");
		Phone.press(main, Canvas.DOWN);
		waitFor(player, 0, "b.mp3");
		// while it plays, LEFT and RIGHT still switch tabs
		Phone.press(main, Canvas.RIGHT);
		assertSame(lists, main.getSelectedTab());
		assertEquals(0, player.state);
		Phone.press(main, Canvas.LEFT);
		assertTrue(main.getSelectedTab() instanceof ExitCommand);

		int volume = Mp3Settings.volume;
		VolumeControl control = (VolumeControl) ((AppContext) player).players[0].getControl("VolumeControl");
		// The assertions show key -36 lifts the level 10 above the saved Mp3Settings.volume and
		// -37 brings it back.
		main.keyPressed(-36);
		assertEquals(volume + 10, control.getLevel());
		main.keyPressed(-37);
		assertEquals(volume, control.getLevel());

		// played from a list that is not selected, the item stops at its end and its time is cleared
		main.selectTab(1);
		Phone.press(main, Canvas.UP);
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(lists);
		// After deselecting, the play below comes from an unselected list; state 1 on a.mp3 with
		// zero elapsed seconds shows it stopped instead of advancing.
		main.commandAction(Commands.deselectCmd, main);
		assertFalse(menu.isOpen(local));
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(lists);
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.FIRE);
		waitFor(player, 0, "a.mp3");
		waitFor(player, 1, "a.mp3");
		assertEquals(0, player.getElapsedSeconds());
	}
}
