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
		// 100 percent switches the panel to a single confirm command.
		if (percent == 100) {
			progress.setCommands(Commands.confirmCmd, null);
		}

		progress.setText(text);
		downloader.owner.repaint();
	}

	public final boolean isCancelled() {
		// Reports the owner's cancelled flag, set by Cancel on the download dialog.
		return downloader.owner.cancelled;
	}
}
