/*
 * Background task that downloads one item's file into the file browser's current folder. It pushes
 * a progress panel whose hide and cancel commands go to the owner, then hands the opened file to
 * the loader with a DownloadCallback that updates the panel.
 */
package unnamed;

/**
 * Downloads a file
 */
final class FileDownloader implements Runnable {

	private final RssItem request;
	final PlaylistScreen owner;

	FileDownloader(final PlaylistScreen owner, final RssItem request) {
		this.owner = owner;
		this.request = request;
	}

	public final void run() {
		final TextListPanel progress = new TextListPanel("Opening...",
				owner.getWidth() * 4 / 5, owner.getHeight() * 2 / 3);
		
		progress.setCommands(Commands.hideCmd, Commands.cancelCmd);
		progress.setCommandListener(owner);
		progress.setSelectedRow(2304);
		BaseScreen.pushScreen(progress);
		owner.repaint();

		// Keeps the text after the last slash, e.g. "a/b/ep.mp3" gives "ep.mp3"; with no slash the
		// whole path is used.
		final String fileName = request.path.substring(request.path
				.lastIndexOf('/') + 1);

		try {
			// Cleared before download so the callback's isCancelled starts from false.
			owner.cancelled = false;

			final LocalFile data = ConnectionFactory
					.openFile(FileBrowser.currentPath + fileName, 3);
			
			PodcastLoader.getInstance().downloadFile(request, data,
					new DownloadCallback(this, progress));
		} catch (final Exception e) {
			progress
					.setText("Couldn't create file to " + FileBrowser.currentPath
							+ ", please select another location in the Files-tab");
			progress.setCommands(Commands.confirmCmd, null);
			owner.repaint();
			Log.logError("XMX281XMX" + e.getClass().getName() + "XMX282XMX" + e.getMessage());
			e.printStackTrace();
		}
	}
}
