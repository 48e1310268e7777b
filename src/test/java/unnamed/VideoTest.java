package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** A video on the video screen: pause with a snapshot, seek, back, and the end of an .mp4 video. */
public class VideoTest {

	@Test
	public void playPauseSeekBackAndEnd() throws Exception {
		System.setProperty("media.byteRate", "4000"); // the clip runs 12 s
		File home = Files.createTempDirectory("phone").toFile();
		Files.copy(new File("../stubs/data/media/clip.3gp").toPath(), new File(Phone.folder(home, "c"), "clip.3gp").toPath());
		final PlayerScreen main = Phone.startAgreed(home);
		Playlist local = AppContext2.instance.playlists.getPlaylistById(1);
		MediaItem clip = Importer.importFile("/c/", "clip.3gp", local);
		assertTrue(clip instanceof VideoFile);

		final PlaybackItem player = AppContext2.instance.player;
		assertEquals(0, player.play(clip));
		VideoScreen video = (VideoScreen) Phone.await(VideoScreen.class);
		assertEquals(12, player.getDuration());

		Phone.press(video, Canvas.FIRE);
		assertEquals(2, player.state);
		Phone.press(video, Canvas.FIRE);
		assertEquals(0, player.state);
		Phone.press(video, Canvas.RIGHT);
		// RIGHT jumps to at least 10 of the 12 s, and LEFT brings the time back under 5.
		assertTrue(player.getElapsedSeconds() >= 10);
		Phone.press(video, Canvas.LEFT);
		assertTrue(player.getElapsedSeconds() < 5);

		// Back on a paused video pauses it again and keeps its time
		Phone.press(video, Canvas.FIRE);
		video.commandAction(Commands.backCmd, video);
		Phone.await(PlayerScreen.class);
		assertTrue(player.getElapsedSeconds() >= 0 && player.getElapsedSeconds() < 5);

		// an .mp4 plays as video too
		Files.copy(new File("../stubs/data/media/clip.3gp").toPath(), new File(Phone.folder(home, "c"), "clip.mp4").toPath());
		// This is the same 3GP data under a .mp4 name, so only the extension makes it play as
		// video.
		player.play(Importer.importFile("/c/", "clip.mp4", local));
		video = (VideoScreen) Phone.await(VideoScreen.class);
		// Seeking near the end lets the wait below finish soon.
		Phone.press(video, Canvas.RIGHT);
		// the end of the video returns to the main screen
		Phone.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// State 1 alone is not enough; the main screen must also be shown again.
				return player.state == 1 && Phone.current() == main;
			}
		});
	}
}
