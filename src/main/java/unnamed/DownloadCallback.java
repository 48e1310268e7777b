package unnamed;

final class DownloadCallback implements SelectionListener {

	private final TextListPanel progress;
	private final FileDownloader downloader;

	DownloadCallback(final FileDownloader downloader,
			final TextListPanel progress) {
		this.downloader = downloader;
		this.progress = progress;
	}

	public final void onProgress(final String text, final int percent) {
		// Id 100 switches the panel to a single confirm command.
		if (percent == 100) {
			progress.setCommands(Commands.confirmCmd, null);
		}

		progress.setText(text);
		downloader.owner.repaint();
	}

	public final boolean isCancelled() {
		// Reports the owner's exit flag, set when the user leaves the download.
		return downloader.owner.cancelled;
	}
}
