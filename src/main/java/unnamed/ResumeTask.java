/*
 * Calls the shared player's play with null and reports any non-zero result as an open error.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

final class ResumeTask implements Runnable {
	ResumeTask(ExitCommand owner) {
		this.owner = owner;
	}

	private final ExitCommand owner;

	public final void run() {
		int ret = AppContext2.instance.player.play(null);

		if(ret != 0) {
			Mp3Player.showOpenError(ret);
		}
	}
}
