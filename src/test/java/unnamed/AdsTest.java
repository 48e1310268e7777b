package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

/** Promotions: fetched with the directory, shown as a popup, a banner and a menu command. */
public class AdsTest {

	@Test
	public void fetchShowAndOpenPromotions() throws Exception {
		File home = Files.createTempDirectory("phone").toFile();
		Phone.serve(home);
		final Vector opened = new Vector();
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				opened.addElement(text);
			}
		});
		final PlayerScreen main = Phone.startAgreed(home);
		main.selectTab(1);
		Phone.softKey(main, -6);
		final PlaylistScreen lists = (PlaylistScreen) main.getSelectedTab();
		// This height is taken before any banner, so a later larger height shows that a banner
		// arrived.
		final int height = lists.getContentHeight();

		// the directory fetches the promotions; they show from the next time a screen is shown
		main.commandAction(Commands.searchCmd, main);
		DirectoryScreen dir = (DirectoryScreen) Phone.await(DirectoryScreen.class);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The first visit only fetches. It waits for 3 cached records and no stacked
				// popup.
				return RecordCache.getInstance().index.recordIdById.size() == 3 && !BaseScreen.hasScreens();
			}
		});
		// Leaving and opening the directory again is what brings up the popup.
		dir.commandAction(Commands.backCmd, dir);
		Phone.await(PlayerScreen.class);
		main.commandAction(Commands.searchCmd, main);
		dir = (DirectoryScreen) Phone.await(DirectoryScreen.class);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BaseScreen.peekScreen() instanceof TextBlockItem;
			}
		});
		Phone.softKey(dir, -6); // Ok opens its link
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return opened.size() == 1;
			}
		});
		assertTrue((String) opened.elementAt(0), ((String) opened.elementAt(0)).indexOf("http://www.offer.example/popup") != -1);
		// the click is counted in the index the next fetch sends
		assertEquals(new Short((short) 1), RecordCache.getInstance().index.clickCountById.get(new Integer(3)));

		// under the banner, a tap on a result row picks that row: the third, a podcast
		dir.commandAction(Commands.searchCmd, dir);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !BaseScreen.hasScreens();
			}
		});
		// Three mono lines, then two full rows and half a row, put the tap mid-row on the third
		// result. For example, with a 12 px font, row = 16, and with a 10 px mono font, y = 30 +
		// 32 + 8 = 70.
		int row = Fonts.fontPropSmall.getHeight() + 4;
		dir.onPointer((byte) 1, 20, Fonts.fontMonoSmall.getHeight() * 3 + 2 * row + row / 2, 0, 0);
		dir.commandAction(Commands.addCmd, dir);
		DirectoryTest.added(AppContext2.instance.playlists.getPlaylistById(3), 1);
		Phone.softKey(dir, -6);
		dir.commandAction(Commands.backCmd, dir);

		// the Playlists tab gets its banner and its menu command
		dir.commandAction(Commands.backCmd, dir);
		Phone.await(PlayerScreen.class);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lists.getContentHeight() > height && lists.commands.lastElement() instanceof MenuCommand2;
			}
		});
		main.commandAction((MenuCommand2) lists.commands.lastElement(), main);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return opened.size() == 2;
			}
		});
		assertTrue(((String) opened.elementAt(1)).indexOf("http://www.offer.example/menu") != -1);
		// a tap in the banner above the rows selects no row
		lists.onPointer((byte) 1, 10, 2);
		assertEquals(0, lists.getSelectedIndex());
	}
}
