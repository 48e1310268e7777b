/*
 * Background task: saves the feed address as a station, parses it with progress through a
 * ProgressBridge, adds each channel to playlist 3 if present, then removes the player dialog and
 * redraws the owner.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

/**
 * Loads a (podcast) feed on background
 */
final class PlaylistLoader implements Runnable {

	final PlaylistScreen owner;
	private final String url;

	PlaylistLoader(final PlaylistScreen owner, final String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		StationDirectory.addStation(url);

		owner.cancelled = false;

		final PodcastChannel[] feeds = PodcastLoader.getInstance()
				.parseFeed(url, new ProgressBridge(this));

		
		final Playlist playlist = AppContext2.instance.playlists
				.getPlaylistById(3);
		
		if(playlist != null) {
			// A null feeds array adds nothing.
			for (int i = 0; feeds != null && i < feeds.length; i++) {
				playlist.addItem(feeds[i], true);
			}
		}

		BaseScreen.removeScreen(Mp3Player.getDialog());
		owner.invalidate();
		owner.getOwner().serviceRepaints();
	}
}
