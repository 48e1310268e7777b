package unnamed;

/**
 * Shows a scan's progress in its dialog; on the final message the dialog gets Ok to close it.
 */
final class ScanCallback implements SelectionListener {

	private final FileBrowser browser;
	private final TextListPanel progress;

	ScanCallback(final FileBrowser browser, final TextListPanel progress) {
		this.browser = browser;
		this.progress = progress;
	}

	public final void onProgress(final String text, final int percent) {
		progress.setText(text);
		// 100 means finished, and only then does Ok appear.
		if (percent == 100) {
			progress.setCommands(Commands.confirmCmd, null);
		}
		// The browser is repainted since the dialog is drawn on it.
		browser.repaint();
	}

	public final boolean isCancelled() {
		// Set when the user cancels the scan.
		return browser.scanCancelled;
	}
}
