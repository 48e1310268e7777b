package unnamed;

import java.util.TimerTask;

/**
 * Repaints the player screen and schedules itself again after 200 ms.
 */
final class RepaintTask extends TimerTask {

	private final PlayerScreen owner;

	public final void run() {
		owner.repaint();
		// Schedules a fresh task each time, since a run TimerTask cannot be rescheduled.
		owner.timer.schedule(new RepaintTask(owner), 200L);
	}

	/**
	 * Constructor for the TimerTask.
	 * 
	 * @param owner the screen to repaint
	 */
	RepaintTask(final PlayerScreen owner) {
		this.owner = owner;
	}
}
