/*
 * Background task: saves the address as a station, imports from it, removes the screen returned
 * after setting the player dialog's command to Cancel, and redraws the owner.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

final class SongLoader implements Runnable {

	private final String url;
	private final PlaylistScreen owner;

	SongLoader(final PlaylistScreen owner, final String url) {
		this.owner = owner;
		this.url = url;
	}

	public final void run() {
		StationDirectory.addStation(url);
		
		LogScreen.debug("XMX283XMX" + url);

		Importer.importFrom(url, null);

		LogScreen.debug("XMX284XMX");
		
		BaseScreen.removeScreen(Mp3Player.setDialogCommand(Commands.cancelCmd));
		owner.invalidate();
		owner.getOwner().serviceRepaints();
	}
}
