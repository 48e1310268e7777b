package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

/** The net directory: filters, a search, adding a stream and a podcast from the results. */
public class DirectoryTest {

	/**
	 * Waits for both the new size and the TextListPanel confirmation that follows an add.
	 */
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
		Playlist streams = AppContext2.instance.playlists.getPlaylistById(2);
		dir.commandAction(Commands.addCmd, dir);
		added(streams, 1);
		assertEquals("Stand-in FM", streams.getItem(0).getTitle());
		Phone.softKey(dir, -6);

		// Two presses move to the third result, the podcast.
		Phone.press(dir, Canvas.DOWN);
		Phone.press(dir, Canvas.DOWN);
		Playlist podcasts = AppContext2.instance.playlists.getPlaylistById(3);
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

		// a name beyond ASCII is searched for as typed
		dir.commandAction(Commands.backCmd, dir);
		search(dir, "\u0141\u00f3d\u017a");
		dir.commandAction(Commands.searchCmd, dir);
		Phone.waitFor(answered);
		dir.commandAction(Commands.addCmd, dir);
		added(streams, 3);
		Phone.softKey(dir, -6);
		dir.commandAction(Commands.backCmd, dir);
		// Empties the search text, so the category search that follows rests on the filters alone.
		search(dir, "");

		// a category with nothing in it: "No Results"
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
				// The player's own dialog is excluded, so the wait ends on the "No Results" panel.
				return BaseScreen.peekScreen() instanceof TextListPanel
						&& BaseScreen.peekScreen() != fi.seldato.player.javame.Mp3Player.getDialog();
			}
		});
		assertEquals(3, streams.size());

		// its lists: a shorter list after a longer one, a list after an empty one, a row off the view
		final Font f = Fonts.fontPropSmall;
		TextListBox box = new TextListBox(new String[] { "1", "2", "3", "4", "5", "6", "7" }, 3, 0, 100, 5, 0, f);
		// Going from 7 items to 2, then moving down twice, must stop on the last item, "b".
		box.setItems(new String[] { "a", "b" });
		box.moveDown();
		box.moveDown();
		assertEquals("b", box.getSelectedItem());
		// An empty list in between must not leave the selection out of range for "c".
		box.setItems(new String[0]);
		box.setItems(new String[] { "c" });
		assertEquals("c", box.getSelectedItem());
		ListBox rows = new ListBox(new String[] { "1", "2", "3", "4", "5" }, 3, 0, 100, 2, 0, f);
		// Selecting row 2 scrolls the top to 1 so the row is in view. Selecting row 0 scrolls
		// back.
		rows.setSelectedIndex(2);
		assertEquals(1, rows.topIndex);
		rows.setSelectedIndex(0);
		assertEquals(0, rows.topIndex);

		// its popups' text: a CR LF pair is one break, and a rest that fits ends the text, even in
		// characters narrower than 'i'
		assertArrayEquals(new String[] { "one", "two" }, new TextWrapper("one\r\ntwo", f, 100).lines);
		// Wrapping runs on a daemon thread joined for 5 s, so a wrap that never ends fails the
		// test instead of hanging it.
		Thread wrap = new Thread() {
			public void run() {
				new TextWrapper("''''''''''", f, 25);
			}
		};
		wrap.setDaemon(true);
		wrap.start();
		wrap.join(5000);
		assertFalse(wrap.isAlive());
	}

	/** Types the search text into the focused search field, as the phone's text box does. */
	static void search(DirectoryScreen dir, String text) throws Exception {
		Phone.press(dir, Canvas.FIRE);
		TextBox box = (TextBox) Phone.await(TextBox.class);
		box.setString(text);
		Phone.command(box, "Ok");
		Phone.await(DirectoryScreen.class);
		// shown again, the screen shows its promotion popup: dismissed
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextBlockItem;
			}
		});
		// The right soft key dismisses the popup.
		Phone.softKey(dir, -7);
	}
}
