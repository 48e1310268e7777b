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
		PlayerScreen main = Phone.startAgreed(home);
		PlaylistManager menu = AppContext2.instance.mainMenu;
		Playlist local = menu.getPlaylistById(1);
		Importer.importFile("/c/music/", "a.mp3", local);
		main.selectTab(1);
		PlaylistScreen lists = (PlaylistScreen) main.getSelectedTab();
		Phone.softKey(main, -6);
		Phone.loaded(lists);
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(lists);
		Phone.press(main, Canvas.DOWN);

		main.commandAction(Commands.queueCmd, main);
		Playlist queue = menu.getPlaylistById(-10);
		assertEquals(1, queue.size());
		assertEquals(local.getItem(0).path, queue.getItem(0).path);

		main.commandAction(Commands.detailsCmd, main);
		assertTrue(BaseScreen.peekScreen() instanceof TextListPanel);
		assertTrue(local.getItem(0).source.dumpFields().indexOf("Test Song") != -1);
		Phone.softKey(main, -6);
		assertFalse(BaseScreen.hasScreens());

		main.commandAction(Commands.removeCmd, main);
		assertEquals(0, local.size());

		main.commandAction(Commands.addPlaylistCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "Mine");
		Phone.softKey(main, -6);
		assertTrue(BaseScreen.peekScreen() instanceof TextPopup);
	}
}
