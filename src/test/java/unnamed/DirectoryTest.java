package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The net directory: filters, a search, adding a stream and a podcast from the results. */
public class DirectoryTest {

	static void added(final Playlist list, final int size) throws Exception {
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.size() == size && BaseScreen.peekScreen() instanceof TextListPanel;
			}
		});
	}

	@Test
	public void searchAndAddAStreamAndAPodcast() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Phone.serve(home);
		PlayerScreen main = Phone.startAgreed(home);
		main.selectTab(1);
		Phone.softKey(main, -6);
		main.commandAction(Commands.searchCmd, main);
		final DirectoryScreen dir = (DirectoryScreen) Phone.await(DirectoryScreen.class);
		Callable<Boolean> answered = new Callable<Boolean>() {
			public Boolean call() {
				return !BaseScreen.hasScreens();
			}
		};
		Phone.waitFor(answered);

		dir.commandAction(Commands.searchCmd, dir);
		Phone.waitFor(answered);
		Playlist streams = AppContext2.instance.mainMenu.getPlaylistById(2);
		dir.commandAction(Commands.addCmd, dir);
		added(streams, 1);
		assertEquals("Stand-in FM", streams.getItem(0).getTitle());
		Phone.softKey(dir, -6);

		Phone.press(dir, Canvas.DOWN);
		Phone.press(dir, Canvas.DOWN);
		Playlist podcasts = AppContext2.instance.mainMenu.getPlaylistById(3);
		dir.commandAction(Commands.addCmd, dir);
		added(podcasts, 1);
		assertEquals("Stand-in Cast", ((PodcastChannel) podcasts.getItem(0)).name);
		Phone.softKey(dir, -6);

		// the next page holds the rest of the rows
		dir.commandAction(Commands.nextPageCmd, dir);
		Phone.waitFor(answered);
		dir.commandAction(Commands.addCmd, dir);
		added(streams, 2);
		assertTrue(streams.getItem(1).getTitle().startsWith("Jazz"));
		Phone.softKey(dir, -6);

		// a category with nothing in it: "No Results"
		dir.commandAction(Commands.backCmd, dir);
		Phone.press(dir, Canvas.DOWN);
		Phone.press(dir, Canvas.FIRE); // open the category list
		Phone.press(dir, Canvas.DOWN);
		Phone.press(dir, Canvas.DOWN); // Rock
		Phone.press(dir, Canvas.FIRE);
		Phone.press(dir, Canvas.DOWN); // Language
		Phone.press(dir, Canvas.FIRE);
		Phone.press(dir, Canvas.DOWN); // English
		Phone.press(dir, Canvas.FIRE);
		dir.commandAction(Commands.searchCmd, dir);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextListPanel
						&& BaseScreen.peekScreen() != fi.seldato.player.javame.Mp3Player.getDialog();
			}
		});
		assertEquals(2, streams.size());
	}
}
