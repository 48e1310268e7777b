/*
 * Closes a text list panel on any command: the panel given at construction is removed from the
 * screen stack, whatever command or screen fired.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class BackListener implements CommandListener {
	private final TextListPanel textListPanel;

	BackListener(final AddToLibraryTask addToLibraryTask, final TextListPanel textListPanel) {
		this.textListPanel = textListPanel;
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		BaseScreen.removeScreen(this.textListPanel);
	}
}
