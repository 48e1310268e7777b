/*
 * Command listener bound to one list and one progress panel.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Closes the progress panel and refreshes the list on any command
 */
final class DismissListener implements CommandListener {

	private final ItemList screen;
	private final TextListPanel progress;

	DismissListener(final ItemList screen, final TextListPanel progress) {
		this.screen = screen;
		this.progress = progress;
	}

	/**
	 * The command and its source are ignored, so any command removes the panel and then
	 * invalidates the list.
	 */
	public final void commandAction(final Command c, final Displayable d) {
		BaseScreen.removeScreen(progress);
		screen.invalidate();
	}
}
