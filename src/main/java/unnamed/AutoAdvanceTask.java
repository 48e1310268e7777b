package unnamed;

import fi.seldato.player.javame.Mp3Player;

/**
 * Moves to the next track. Only if that succeeds (0) and the player screen is showing is its timer
 * restarted. When an ended item (state 3) has nothing after it, the player is stopped, which clears
 * its time.
 */
final class AutoAdvanceTask implements Runnable {
	AutoAdvanceTask(ExitCommand owner) {
		this.owner = owner;
	}

	private final ExitCommand owner;

	public final void run() {
		try {
			PlaybackItem player = AppContext2.instance.player;
			int ret = player.playNext(true);
			if(ret == 0 && (Mp3Player.display.getCurrent() instanceof PlayerScreen)) {
				((PlayerScreen)owner.getOwner()).startTimer();
			} else if(ret == 1 && player.state == 3) {
				player.stop();
			}
		} catch(Exception ex) {
			// Any failure is only printed, so the worker thread ends quietly.
			ex.printStackTrace();
		}
	}
}
