package unnamed;

import fi.seldato.player.javame.Mp3Player;

/**
 * Moves to the next track. Only if that succeeds (0) and the player screen is showing is its timer
 * restarted.
 */
final class AutoAdvanceTask implements Runnable {
	AutoAdvanceTask(ExitCommand owner) {
		this.owner = owner;
	}

	private final ExitCommand owner;

	public final void run() {
		try {
			int ret = AppContext2.instance.display.playPrevious(true);
			if(ret == 0 && (Mp3Player.display.getCurrent() instanceof PlayerScreen)) {
				((PlayerScreen)owner.getOwner()).startTimer();
			}
		} catch(Exception ex) {
			// Any failure is only printed, so the worker thread ends quietly.
			ex.printStackTrace();
		}
	}
}
