/*
 * Copies one MP3, writes a file holding only an ID3v1 tag, and checks the title read from that
 * file. It then works the Playlists tab: it renames the list with id 1, queues its item into the
 * list with id -10, shows the item's details, removes it and adds a new list. It ends with the
 * emptied local list selected and Random on, where pressing FIRE plays the queued item and then
 * stops.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The Playlists tab. */
public class PlaylistsTest {

	@Test
	public void queueDetailsRemoveAndTheNewListHint() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Files.copy(new File("../stubs/data/media/song.mp3").toPath(),
				new File(Phone.folder(home, "c/music"), "a.mp3").toPath());
		// a file with only an ID3v1 tag, its title in bytes beyond ASCII
		byte[] v1 = new byte[1128];
		// An ID3v1 tag starts with TAG, then a 30-byte title and a 30-byte artist, which %-30s
		// pads with spaces; ISO-8859-1 makes é the single byte 0xE9.
		byte[] tag = ("TAG" + String.format("%-30s%-30s", "Caf\u00e9", "Band")).getBytes("ISO-8859-1");
		// At offset 1000 the 63 tag bytes open the file's last 128 bytes (1000 + 128 = 1128),
		// where ID3v1 is read; the rest stays zero.
		System.arraycopy(tag, 0, v1, 1000, tag.length);
		Files.write(new File(Phone.folder(home, "c/music"), "v1.mp3").toPath(), v1);
		PlayerScreen main = Phone.startAgreed(home);
		PlaylistManager menu = AppContext2.instance.playlists;
		Playlist local = menu.getPlaylistById(1);
		Playlist probe = new Playlist("probe");
		Importer.importFile("/c/music/", "v1.mp3", probe);
		// The expected title puts the artist before the title.
		assertEquals("Band Caf\u00e9", probe.getItem(0).getTitle());
		Importer.importFile("/c/music/", "a.mp3", local);
		main.selectTab(1);
		PlaylistScreen lists = (PlaylistScreen) main.getSelectedTab();
		Phone.softKey(main, -6);
		Phone.loaded(lists);
		Phone.menu(main, "Rename");
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "My Files");
		Phone.softKey(main, -6); // Save
		assertEquals("My Files", local.name);
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(lists);
		Phone.press(main, Canvas.DOWN);

		main.commandAction(Commands.queueCmd, main);
		Playlist queue = menu.getPlaylistById(-10);
		assertEquals(1, queue.size());
		assertEquals(local.getItem(0).path, queue.getItem(0).path);

		main.commandAction(Commands.detailsCmd, main);
		assertTrue(BaseScreen.peekScreen() instanceof TextListPanel);
		assertTrue(local.getItem(0).tags.dumpFields().indexOf("Test Song") != -1);
		Phone.softKey(main, -6);
		assertFalse(BaseScreen.hasScreens());

		main.commandAction(Commands.removeCmd, main);
		assertEquals(0, local.size());

		main.commandAction(Commands.addPlaylistCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "Mine");
		Phone.softKey(main, -6);
		assertTrue(BaseScreen.peekScreen() instanceof TextPopup);
		Phone.softKey(main, -6);

		// in Random, an open list with nothing in it: the queued item plays, then all stops
		main.commandAction(Commands.backCmd, main);
		Phone.loaded(lists);
		main.commandAction(Commands.selectCmd, main);
		assertTrue(menu.isOpen(local));
		main.selectTab(0);
		Phone.menu(main, "Settings");
		SettingsScreen settings = (SettingsScreen) Phone.await(SettingsScreen.class);
		Phone.press(settings, Canvas.FIRE); // Random
		Phone.softKey(settings, -7);
		Phone.await(PlayerScreen.class);
		assertTrue(Mp3Settings.random);
		Phone.press(main, Canvas.FIRE);
		PlaybackItem player = AppContext2.instance.player;
		PlayTest.waitFor(player, 0, "a.mp3");
		PlayTest.waitFor(player, 1, "a.mp3");
	}
}
