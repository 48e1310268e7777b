/*
 * Handles media events for the two-slot playback held in AppContext. players[0] and players[1]
 * alternate, and currentIndex marks the one playing. When one reaches its end, the other is
 * started and the finished slot is closed and refilled through createPlayer. Device loss stops the
 * current player, and device return restarts it when state is 0. When both slots end up empty, the
 * display goes back to the main screen and the video output is dropped.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.io.IOException;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

final class PlaybackListener implements PlayerListener {

	private final AppContext owner;

	PlaybackListener(final AppContext owner) {
		this.owner = owner;
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		LogScreen.debug("XMX235XMX" + event + "XMX236XMX" + eventData);

		// Volume change events carry a VolumeControl and need no action.
		if (eventData instanceof VolumeControl) {

		} else if (event.equals(PlayerListener.DEVICE_UNAVAILABLE)) {
			try {
				this.owner.players[this.owner.currentIndex].stop();
			} catch (MediaException e) {
				System.out.println("playerUpdate():" + e.getMessage());
			}
		} else if (event.equals(PlayerListener.DEVICE_AVAILABLE)) {
			// Only state 0, the value set here whenever a player is started, resumes playback;
			// other states leave it stopped.
			if (this.owner.state == 0) {
				try {
					this.owner.players[this.owner.currentIndex].start();
				} catch (MediaException e) {
					e.printStackTrace();
				}
			}

		} else if (event.equals(PlayerListener.END_OF_MEDIA)) {
			// Locking the array keeps the swap and refill from interleaving with other code that
			// locks the same array.
			synchronized (this.owner.players) {
				try {
					// Any player that isn't the one in slot 0 is handled as slot 1.
					if (player == this.owner.players[0]) { // player 0 has finished playing
						if (this.owner.players[1] != null) {
							this.owner.players[1].start();
							this.owner.setState((byte) 0,
									this.owner.currentItem);
							this.owner.currentIndex = 1;
							LogScreen.debug("XMX237XMX");
						} else {
							// State 3 is set when there is no queued player to continue with.
							this.owner
									.setState((byte) 3,
											this.owner.currentItem);
						}

						// The finished player is stopped, deallocated and closed before the slot
						// is nulled and refilled, so its resources are released first.
						this.owner.players[0].stop();
						this.owner.players[0].deallocate();
						this.owner.players[0].close();
						this.owner.players[0] = null; 
						// player 0 should be ready for the next item
						this.owner.players[0] = this.owner.createPlayer();
						// The refilled slot starts at once only when the other slot is empty or
						// not playing. For example, with slot 1 empty, a fresh slot 0 player
						// starts directly; otherwise it waits for the next END_OF_MEDIA.
						if (this.owner.players[0] != null
							&& (this.owner.players[1] == null
									|| this.owner.players[1]
											.getState() != Player.STARTED)) { 
							this.owner.players[0].start();
							this.owner.setState((byte) 0,
									this.owner.currentItem);
						}
					} else { // player 1 has finished playing
						if (this.owner.players[0] != null) {
							this.owner.players[0].start();
							this
									.owner
									.setState((byte) 0,
											this.owner.currentItem);
							this.owner.currentIndex = 0;
							LogScreen.debug("XMX238XMX");
						} else {
							this.owner
									.setState((byte) 3,
											this.owner.currentItem);
						}

						this.owner.players[1].stop();
						this.owner.players[1].deallocate();
						this.owner.players[1].close();
						this.owner.players[1] = null;
						this.owner.players[1] = this.owner.createPlayer();
						if (this.owner.players[1] != null
								&& (this.owner.players[0] == null || this.owner.players[0]
										.getState() != Player.STARTED)) {
							this.owner.players[1].start();
							this.owner.setState((byte) 0,
									this.owner.currentItem);
						}
					}
					// Both slots empty means the playlist is exhausted: the UI returns to the main
					// screen and the video control and screen are cleared.
					if (this.owner.players[1] == null
							&& this.owner.players[0] == null) {
						Mp3Player.display.setCurrent(Mp3Player.instance.mainScreen);
						if (this.owner.videoControl != null) {
							this.owner.videoControl.setVisible(false);
							this.owner.videoControl = null;
						}
						this.owner.videoScreen = null;

					}
				} catch (IOException e) {
					// IO, media and null errors during the swap are only printed, so the listener
					// never throws back to the platform.
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (MediaException e) {
					e.printStackTrace();
				}

			}

		} else if (event.equals(PlayerListener.STOPPED)) {

		} else if (event.equals(PlayerListener.STARTED)) {

		}
	}

}
