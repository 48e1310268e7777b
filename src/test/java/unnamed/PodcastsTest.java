/*
 * Runs the podcast flow against the local server from Phone.serve. It first enters c on the Files
 * tab so downloads land there, then adds a feed to the list with id 3 and checks that a playlist
 * reply adds no channel. It empties the channel so that opening it refreshes it, then plays and
 * downloads its first episode. A second part serves a one-off feed with no Content-Length and an
 * enclosure name holding an apostrophe, then downloads that episode.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Adding a feed, opening and refreshing its channel, playing and downloading an episode. */
public class PodcastsTest {

	@Test
	public void addOpenRefreshPlayAndDownload() throws Exception {
		final File home = Files.createTempDirectory("phone").toFile();
		Phone.folder(home, "c");
		Phone.serve(home);
		PlayerScreen main = Phone.startAgreed(home);
		main.selectTab(2);
		FileBrowser files = (FileBrowser) main.getSelectedTab();
		Phone.softKey(main, -6);
		Phone.loaded(files);
		Phone.press(main, Canvas.FIRE); // into c/, where downloads go
		Phone.loaded(files);

		main.selectTab(1);
		PlaylistScreen lists = (PlaylistScreen) main.getSelectedTab();
		final Playlist podcasts = AppContext2.instance.playlists.getPlaylistById(3);
		main.commandAction(Commands.podcastCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "http://127.0.0.1:18080/podcast.xml");
		Phone.softKey(main, -6);
		// Waiting for the result list as well as the new channel makes sure the soft key below
		// dismisses that list rather than pressing too early.
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return podcasts.size() == 1 && BaseScreen.peekScreen() instanceof TextListPanel;
			}
		});
		Phone.softKey(main, -6); // "found 1 channel"
		assertFalse(BaseScreen.hasScreens());
		final PodcastChannel channel = (PodcastChannel) podcasts.getItem(0);
		// a reply that is not a feed adds no channel
		main.commandAction(Commands.podcastCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "http://127.0.0.1:18080/radio.m3u");
		Phone.softKey(main, -6);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !BaseScreen.hasScreens();
			}
		});
		assertEquals(1, podcasts.size());
		assertEquals("Stand-in Cast", channel.name);
		assertEquals(2, channel.size());

		// an empty channel is refreshed when it is opened
		channel.clearItems();
		Phone.loaded(lists);
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.FIRE); // Podcasts
		Phone.loaded(lists);
		Phone.press(main, Canvas.DOWN);
		Phone.press(main, Canvas.FIRE); // the channel
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return channel.size() == 2;
			}
		});
		Phone.loaded(lists);
		RssItem episode = (RssItem) channel.getItem(0);
		assertEquals("Episode One", episode.getTitle());

		PlaybackItem player = AppContext2.instance.player;
		// The next check expects the player to hold just the episode's 32056 bytes at DataPlayer's
		// default 16000 bytes a second: 32056 × 1000000 / 16000 = 2003500 µs, about 2 s.
		assertEquals(0, player.play(episode));
		// the episode is one chunk of its own bytes, nothing more
		assertEquals(32056 * 1000000L / 16000, ((AppContext) player).players[0].getDuration());
		player.stop();

		Phone.press(main, Canvas.DOWN);
		main.commandAction(Commands.downloadCmd, main);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The file is expected under the emulator's file-system root in c, the folder
				// entered at the start, at the episode's full size, with a confirm dialog on top
				// for the soft key below to answer.
				File f = new File(home, ".microemulator/filesystem/c/episode.mp3");
				return f.length() == 32056 && BaseScreen.peekScreen().leftCommand == Commands.confirmCmd;
			}
		});
		Phone.softKey(main, -6);

		// a feed served with no length, its episode's address holding an apostrophe
		String feed = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Open Cast</title><description>"
				+ new String(new char[1500]).replace('\0', 'x') + "</description><item><title>Open Episode</title>"
				+ "<enclosure url=\"http://127.0.0.1:${port}/don't.mp3\" type=\"audio/mpeg\"/></item></channel></rss>";
		int port = Phone.answer("HTTP/1.0 200 OK\r\nContent-Type: application/rss+xml\r\n\r\n" + feed);
		// With no Content-Length the download can only be checked against the body, counted with
		// ${port} filled in, as the enclosure address asserted below shows it was served; the test
		// expects the episode request to get this same reply.
		final long length = feed.replace("${port}", "" + port).length();
		main.commandAction(Commands.podcastCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, "http://127.0.0.1:" + port + "/feed.xml");
		Phone.softKey(main, -6);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return podcasts.size() == 2 && BaseScreen.peekScreen() instanceof TextListPanel;
			}
		});
		Phone.softKey(main, -6);
		main.commandAction(Commands.backCmd, main);
		Phone.loaded(lists);
		// The new channel's row is found by pressing DOWN until a row's text starts with its
		// title.
		while (!lists.getItemText(lists.getSelectedIndex()).startsWith("Open Cast")) {
			Phone.press(main, Canvas.DOWN);
		}
		Phone.press(main, Canvas.FIRE);
		Phone.loaded(lists);
		Phone.press(main, Canvas.DOWN);
		// Index 1 is the channel just added, after the first one.
		assertEquals("http://127.0.0.1:" + port + "/don't.mp3", ((PodcastChannel) podcasts.getItem(1)).getItem(0).path);
		main.commandAction(Commands.downloadCmd, main);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return new File(home, ".microemulator/filesystem/c/don't.mp3").length() == length;
			}
		});
	}
}
