package unnamed;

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
			int ret = AppContext2.$.display.advance(true);
			if(ret == 0 && (ExitCommand.getCurrent(owner) instanceof PlayerScreen)) {
				((PlayerScreen)ExitCommand.getDisplayable(owner)).startTimer();
			}
		} catch(Exception ex) {
			// Any failure is only printed, so the worker thread ends quietly.
			ex.printStackTrace();
		}
	}
}
