/*
 * Adds streams with the stream command to the list with id 2 and checks each result: an ICY
 * server, a .pls and an .m3u reply from the local server, and a one-off server whose header lines
 * end in bare newlines. add waits until the list has grown and every screen is gone, then returns
 * the entry at the old size. Last, the ICY stream plays until the demo cap stops it.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Adding streams by URL and playing one in chunks, up to the demo cap. */
public class StreamsTest {

	static MediaItem add(PlayerScreen main, final Playlist streams, String url) throws Exception {
		final int before = streams.size();
		main.commandAction(Commands.streamCmd, main);
		((OptionsForm) BaseScreen.peekScreen()).setFieldText(0, url);
		Phone.softKey(main, -6);
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return streams.size() > before && !BaseScreen.hasScreens();
			}
		});
		return streams.getItem(before);
	}

	@Test
	public void addIcyPlsAndM3uStreamsAndPlayUpToTheDemoCap() throws Exception {
		// DataPlayer reads this once when its class loads, so it counts only if nothing earlier in
		// the JVM loaded that class; 4000000 instead of 16000 makes each chunk's duration 250
		// times shorter, so the cap comes quickly.
		System.setProperty("media.byteRate", "4000000");
		File home = Files.createTempDirectory("phone").toFile();
		Phone.serve(home);
		PlayerScreen main = Phone.startAgreed(home);
		main.selectTab(1);
		Phone.softKey(main, -6);
		Playlist streams = AppContext2.instance.playlists.getPlaylistById(2);

		MediaItem icy = add(main, streams, "http://127.0.0.1:18000/");
		assertTrue(icy.tags instanceof IcyHeader);
		assertEquals("Stand-in FM", icy.getTitle());

		Playlist pls = (Playlist) add(main, streams, "http://127.0.0.1:18080/radio.pls");
		assertEquals(1, pls.size());
		assertEquals("Stand-in FM", pls.name);

		Playlist m3u = (Playlist) add(main, streams, "http://127.0.0.1:18080/radio.m3u");
		assertEquals("Stand-in Band Test Song", m3u.getItem(0).getTitle());
		assertEquals("audio/mpeg", m3u.getItem(0).contentType);

		// a server whose reply header lines end in a bare newline, asked as HTTP/1.1 asks
		int port = Phone.answer("ICY 200 OK\nicy-name:Bare FM\nicy-br:64\n\n");
		MediaItem bare = add(main, streams, "http://127.0.0.1:" + port + "/");
		assertEquals("Bare FM", bare.getTitle());
		// The request line and Host header must end in CRLF, and no line may start with a space.
		assertTrue(Phone.lastRequest, Phone.lastRequest.startsWith("GET / HTTP/1.1\r\nHost: 127.0.0.1:" + port + "\r\n"));
		assertEquals(-1, Phone.lastRequest.indexOf("\n "));

		final PlaybackItem player = AppContext2.instance.player;
		assertEquals(0, player.play(icy));
		assertTrue(player.getProgressText().endsWith("%"));
		// the demo build stops a stream after 30 chunks and says so
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.streamBuffer == null && ((AppContext) player).players[0] == null
						&& BaseScreen.peekScreen() instanceof TextPopup;
			}
		});
	}
}
