/*
 * STAND-IN for a device media player: the JSR-135 state machine and PlayerListener events over
 * data it reads at realize. It sounds nothing; it "plays" by consuming the data at BYTE_RATE, so
 * media time, duration and END_OF_MEDIA come from the data. Video types also get a VideoControl
 * (stubs.StandInVideoControl).
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class DataPlayer implements Player, VolumeControl {

	/** 128 kbit/s unless the media.byteRate system property says otherwise. */
	static final int BYTE_RATE = Integer.getInteger("media.byteRate", 16000).intValue();

	private InputStream stream;
	private final String type;
	private int state = UNREALIZED;
	private long length;
	private long position; // microseconds
	private long startedAt;
	private int level = 100;
	private boolean muted;
	private final Vector listeners = new Vector();
	private Thread clock;
	private VideoControl video;

	DataPlayer(InputStream stream, String type) {
		this.stream = stream;
		this.type = type;
	}

	public synchronized void realize() throws MediaException {
		check();
		if (state != UNREALIZED) {
			return;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = stream.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			length = out.size();
			stream.close();
		} catch (IOException e) {
			throw new MediaException(e.getMessage());
		}
		stream = null;
		if (type.startsWith("video/")) {
			video = new stubs.StandInVideoControl(this);
		}
		state = REALIZED;
	}

	public synchronized void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public synchronized void start() throws MediaException {
		prefetch();
		if (state == STARTED) {
			return;
		}
		if (position >= getDuration()) {
			position = 0;
		}
		state = STARTED;
		startedAt = System.currentTimeMillis();
		clock = new Thread() {
			public void run() {
				tick(this);
			}
		};
		clock.start();
		send(PlayerListener.STARTED, new Long(position));
	}

	private void tick(Thread me) {
		while (true) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
			synchronized (this) {
				if (clock != me) {
					return;
				}
				if (now() >= getDuration()) {
					position = getDuration();
					state = PREFETCHED;
					clock = null;
					send(PlayerListener.END_OF_MEDIA, new Long(position));
					return;
				}
			}
		}
	}

	private long now() {
		return state == STARTED ? position + (System.currentTimeMillis() - startedAt) * 1000 : position;
	}

	public synchronized void stop() throws MediaException {
		check();
		if (state != STARTED) {
			return;
		}
		position = Math.min(now(), getDuration());
		state = PREFETCHED;
		clock = null;
		send(PlayerListener.STOPPED, new Long(position));
	}

	public synchronized void deallocate() {
		if (state == STARTED) {
			try {
				stop();
			} catch (MediaException e) {
			}
		}
		if (state == PREFETCHED) {
			state = REALIZED;
		}
	}

	public synchronized void close() {
		if (state == CLOSED) {
			return;
		}
		clock = null;
		state = CLOSED;
		send(PlayerListener.CLOSED, null);
	}

	public synchronized long setMediaTime(long time) throws MediaException {
		check();
		if (state == UNREALIZED) {
			throw new IllegalStateException("unrealized");
		}
		boolean running = state == STARTED;
		position = Math.max(0, Math.min(time, getDuration()));
		startedAt = System.currentTimeMillis();
		return running ? now() : position;
	}

	public synchronized long getMediaTime() {
		return state == UNREALIZED || state == CLOSED ? TIME_UNKNOWN : Math.min(now(), getDuration());
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getDuration() {
		return state == UNREALIZED || state == CLOSED ? TIME_UNKNOWN : length * 1000000L / BYTE_RATE;
	}

	public String getContentType() {
		return type;
	}

	/**
	 * The count is ignored, so every player plays once; JSR-135 sets the loop count, rejects zero
	 * and throws while STARTED or CLOSED.
	 */
	public void setLoopCount(int count) {
	}

	/**
	 * Neither this nor removePlayerListener checks for CLOSED, while JSR-135 throws
	 * IllegalStateException for both on a closed player.
	 */
	public void addPlayerListener(PlayerListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	/**
	 * Unlike getControl below and JSR-135, this answers even when UNREALIZED or CLOSED, where the
	 * library throws IllegalStateException; video is null before realize, so only the volume
	 * control comes back then.
	 */
	public Control[] getControls() {
		return video == null ? new Control[] { this } : new Control[] { this, video };
	}

	public Control getControl(String name) {
		if (state == UNREALIZED || state == CLOSED) {
			throw new IllegalStateException("not realized");
		}
		if (name.endsWith("VolumeControl")) {
			return this;
		}
		if (name.endsWith("VideoControl") || name.endsWith("GUIControl")) {
			return video;
		}
		return null;
	}

	public synchronized void setMute(boolean mute) {
		muted = mute;
		send(PlayerListener.VOLUME_CHANGED, this);
	}

	public boolean isMuted() {
		return muted;
	}

	public synchronized int setLevel(int value) {
		level = Math.max(0, Math.min(100, value));
		send(PlayerListener.VOLUME_CHANGED, this);
		return level;
	}

	public int getLevel() {
		return level;
	}

	private void check() {
		if (state == CLOSED) {
			throw new IllegalStateException("closed");
		}
	}

	/** Events go out in order on one thread, never on the caller's. */
	private void send(final String event, final Object data) {
		final Object[] targets = new Object[listeners.size()];
		listeners.copyInto(targets);
		EVENTS.post(new Runnable() {
			public void run() {
				for (int i = 0; i < targets.length; i++) {
					// a listener removed meanwhile hears nothing more
					if (listeners.contains(targets[i])) {
						((PlayerListener) targets[i]).playerUpdate(DataPlayer.this, event, data);
					}
				}
			}
		});
	}

	private static final EventQueue EVENTS = new EventQueue();

	private static final class EventQueue extends Thread {
		private final Vector queue = new Vector();

		EventQueue() {
			setDaemon(true);
			start();
		}

		synchronized void post(Runnable r) {
			queue.addElement(r);
			notify();
		}

		public void run() {
			while (true) {
				Runnable next;
				synchronized (this) {
					while (queue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							return;
						}
					}
					next = (Runnable) queue.elementAt(0);
					queue.removeElementAt(0);
				}
				try {
					next.run();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
}
