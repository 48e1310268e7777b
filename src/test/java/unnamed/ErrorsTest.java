package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;

/** With no server to reach and files missing, each job says so and the program goes on. */
public class ErrorsTest {

	/**
	 * Done when nothing is stacked or a TextListPanel other than the player's dialog is showing.
	 */
	static void closed() throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !BaseScreen.hasScreens() || BaseScreen.peekScreen() instanceof TextListPanel
						&& BaseScreen.peekScreen() != fi.seldato.player.javame.Mp3Player.getDialog();
			}
		});
	}

	@Test
	public void servicesDownAndAMissingFile() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "18081"); // nothing listens there
		File home = Files.createTempDirectory("phone").toFile();
		PlayerScreen main = Phone.startAgreed(home);
		main.selectTab(1);
		Phone.softKey(main, -6);
		PlaylistManager menu = AppContext2.instance.playlists;

		// a stream that can't be reached adds nothing
		main.commandAction(Commands.streamCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "http://127.0.0.1:18081/none");
		Phone.softKey(main, -6);
		closed();
		assertEquals(0, menu.getPlaylistById(2).size());

		// a stream whose address redirects back to itself is given up on, and the loading ends
		main.commandAction(Commands.streamCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "http://127.0.0.1:"
				+ Phone.answer("HTTP/1.1 302 Found\r\nLocation: http://127.0.0.1:${port}/\r\nContent-Length: 0\r\n\r\n") + "/");
		Phone.softKey(main, -6);
		closed();
		// Leftover screens are cleared, so they can't satisfy the next wait.
		BaseScreen.clearScreens();

		// a feed that can't be read adds no channel
		main.commandAction(Commands.podcastCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "http://127.0.0.1:18081/feed.xml");
		Phone.softKey(main, -6);
		closed();
		BaseScreen.clearScreens();
		assertEquals(0, menu.getPlaylistById(3).size());


		// the directory says it couldn't connect; the promotions fetch fails quietly
		main.commandAction(Commands.searchCmd, main);
		Phone.await(DirectoryScreen.class);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextPopup;
			}
		});
		// The failed fetch caches no records.
		assertEquals(0, RecordCache.getInstance().index.recordIdById.size());

		// a file that is gone can't be opened
		MediaItem gone = new MimeTypes("file:///c/gone.mp3");
		menu.getPlaylistById(1).addItem(gone, false);
		// Opening a missing file returns 4, the code showOpenError takes, and leaves state 1.
		assertEquals(4, AppContext2.instance.player.play(gone));
		assertEquals(1, AppContext2.instance.player.state);
		fi.seldato.player.javame.Mp3Player.instance.showMainScreen();
		Phone.await(PlayerScreen.class);
		BaseScreen.clearScreens();
		Phone.press(main, javax.microedition.lcdui.Canvas.FIRE); // play again: the open error
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The open error is told apart from other popups by Help on its right soft key.
				return BaseScreen.peekScreen() instanceof TextPopup
						&& BaseScreen.peekScreen().rightCommand == Commands.helpCmd;
			}
		});
		BaseScreen.clearScreens();

		// no skin without the skin service
		Phone.menu(main, "Settings");
		SettingsScreen settings = (SettingsScreen) Phone.await(SettingsScreen.class);
		Phone.menu(settings, "Get Skin");
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// A failure message shows Ok on its left soft key.
				return BaseScreen.peekScreen().leftCommand == Commands.okCmd;
			}
		});
		assertFalse(SkinManager.loaded);
	}
}
