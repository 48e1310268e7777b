package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * The player on the phone's media API. A file or video sounds on one player; a stream is played
 * as a run of chunks on two alternating players, the next one prepared while the other sounds.
 */
public final class AppContext extends PlaybackItem {

	/**
	 * Slot currentIndex is the player that sounds; for a stream the other slot holds the next
	 * chunk, already prepared.
	 */
	Player[] players = new Player[2];
	int currentIndex = 0;
	VideoControl videoControl;
	VideoScreen videoScreen;

	private final PlaybackListener listener = new PlaybackListener(this);
	private String streamType;

	/** Seek step of the video screen's LEFT and RIGHT keys, in milliseconds. */
	private static final long SEEK_STEP = 10000;

	public AppContext() {
	}

	/**
	 * The next chunk of the current stream on a prefetched player, or null when there is no
	 * stream or it is over.
	 */
	Player createPlayer() throws IOException, MediaException {
		// Read once into a local, because doStop may set the field to null meanwhile.
		StreamBuffer buffer = streamBuffer;
		InputStream chunk = buffer == null ? null : buffer.nextBuffer();
		if (chunk == null) {
			return null;
		}
		return prepare(Manager.createPlayer(chunk, streamType));
	}

	/**
	 * The listener goes on before realize so no event of the player's life is missed. Every new
	 * chunk gets the stored volume level.
	 */
	private Player prepare(Player player) throws MediaException {
		player.addPlayerListener(listener);
		player.realize();
		player.prefetch();
		applyVolume(player);
		return player;
	}

	/**
	 * Plays currentItem. Returns 0 when started, 1 with no current item, 2 when permission is
	 * refused, and 4 on any other failure.
	 */
	protected int doPlay(MediaItem value) {
		MediaItem item = currentItem;
		if (item == null) {
			return 1;
		}
		try {
			synchronized (players) {
				switch (item.dataType) {
				case 1:
					players[0] = prepare(Manager.createPlayer(item.path));
					break;
				case 2:
				case 5:
					// A parameter is cut off, so "audio/mpeg; x=1" gives "audio/mpeg". An empty or
					// missing type falls back to audio/mpeg.
					streamType = item.contentType == null ? "" : item.contentType.trim();
					if (streamType.indexOf(';') != -1) {
						streamType = streamType.substring(0, streamType.indexOf(';')).trim();
					}
					if (streamType.length() == 0) {
						streamType = "audio/mpeg";
					}
					streamBuffer = new StreamBuffer(openStream(item));
					streamBuffer.start();
					players[0] = createPlayer();
					// The second chunk is prepared up front so it can follow the first. It is null
					// when the stream has no second chunk.
					players[1] = createPlayer();
					break;
				case 3:
					Player player = prepare(Manager.createPlayer(item.path));
					players[0] = player;
					VideoControl video = (VideoControl) player.getControl("VideoControl");
					VideoScreen screen = new VideoScreen(Mp3Player.display.getCurrent(), video);
					video.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, screen);
					video.setDisplayLocation(0, 0);
					// The video takes three quarters of the screen height: 320 high gives 240.
					video.setDisplaySize(screen.getWidth(), screen.getHeight() * 3 / 4);
					videoControl = video;
					videoScreen = screen;
					Mp3Player.display.setCurrent(screen);
					break;
				default:
					return 4;
				}
				// Reset before start, so the callbacks read slot 0.
				currentIndex = 0;
				if (players[0] == null) {
					return 4;
				}
				players[0].start();
			}
			return 0;
		} catch (SecurityException e) {
			Log.logError(e);
			return 2;
		} catch (Exception e) {
			Log.logError(e);
			doStop(true);
			return 4;
		}
	}

	/** HTTP first; a shoutcast server gets the raw socket request, its reply header read off. */
	private StreamHandle openStream(MediaItem item) throws IOException {
		if (!(item.tags instanceof IcyHeader)) {
			try {
				return StreamLoader.openHttpStream(item.path, null);
			} catch (IOException e) {
				Log.log(e.getMessage());
			}
		}
		// Reached for a shoutcast item or when HTTP failed. The header is consumed so the stream
		// starts at the media data.
		StreamHandle handle = StreamLoader.openSocketStream(item.path, (byte) 0);
		StreamUtil.readHeader(handle.stream);
		return handle;
	}

	protected void doStop(boolean force) {
		StreamBuffer buffer;
		synchronized (players) {
			for (int i = 0; i < players.length; i++) {
				if (players[i] != null) {
					players[i].removePlayerListener(listener);
					players[i].close();
					players[i] = null;
				}
			}
			buffer = streamBuffer;
			streamBuffer = null;
			currentIndex = 0;
			if (videoControl != null) {
				videoControl.setVisible(false);
				videoControl = null;
			}
			videoScreen = null;
		}
		// The buffer is shut down after the lock on players is released.
		if (buffer != null) {
			buffer.shutdown();
		}
	}

	public void onStart() {
		Player player = players[currentIndex];
		if (player != null) {
			try {
				player.start();
			} catch (MediaException e) {
				Log.logError(e);
			}
		}
	}

	public void onPause() {
		Player player = players[currentIndex];
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				Log.logError(e);
			}
		}
	}

	/** Steps back: the change in milliseconds, negative. */
	public long stepBackward() {
		return seek(-SEEK_STEP);
	}

	/** Steps forward: the change in milliseconds. */
	public long stepForward() {
		return seek(SEEK_STEP);
	}

	/** Volume down. */
	public void volumeDown() {
		changeVolume(-10);
	}

	/** Volume up. */
	public void volumeUp() {
		changeVolume(10);
	}

	private void changeVolume(int step) {
		// Kept within 0 to 100, so 95 plus 10 gives 100.
		Mp3Settings.volume = Math.max(0, Math.min(100, Mp3Settings.volume + step));
		applyVolume(players[0]);
		applyVolume(players[1]);
	}

	private static void applyVolume(Player player) {
		if (player != null) {
			VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
			if (volume != null) {
				volume.setLevel(Mp3Settings.volume);
			}
		}
	}

	public int getDuration() {
		Player player = players[currentIndex];
		long duration = player == null ? Player.TIME_UNKNOWN : player.getDuration();
		// Microseconds to whole seconds: 90,500,000 gives 90. Unknown gives 0.
		return duration == Player.TIME_UNKNOWN ? 0 : (int) (duration / 1000000);
	}

	/**
	 * Moves the position by the given milliseconds and returns the move made; streams don't
	 * move.
	 */
	public long seek(long elapsed) {
		Player player = players[currentIndex];
		if (player == null || streamBuffer != null) {
			return 0;
		}
		try {
			long before = player.getMediaTime();
			// Milliseconds times 1000 gives the player's microseconds. The player may clamp, so
			// the real move is returned: at 5 s a step back of 10000 returns -5000.
			return (player.setMediaTime(before + elapsed * 1000) - before) / 1000;
		} catch (MediaException e) {
			Log.logError(e);
			return 0;
		}
	}

	public String[] getSupportedContentTypes(String protocol) {
		return Manager.getSupportedContentTypes(protocol);
	}

	public int getPlayerState() {
		Player player = players[currentIndex];
		return player != null ? player.getState() : Player.CLOSED;
	}
}
