/*
 * Background job that fetches a skin and reports the result in the given popup. If skinRequested
 * is set once the fetch returns, the flag is cleared and nothing else happens. Status -1 also
 * returns quietly. The busy status replaces the popup with the revoked dialog and saves the
 * settings flag.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

final class SkinDownloadTask implements Runnable {


    private final TextPopup event;
    private final SettingsScreen owner;
    SkinDownloadTask(SettingsScreen owner, TextPopup event) {
	this.owner = owner;
	this.event = event;
    }
    public final void run() {
	int status = SkinManager.fetchSkin(event);
	// This check runs before the status is read, so a set flag discards even a successful
	// download.
	if (owner.skinRequested) {
	    owner.skinRequested = false;
	    return;
	}
	if (status == SkinManager.STATUS_OK) {
	    event.setMessage("New skin downloaded");
	    owner.addCommand(owner.removeSkinCommand);
	} else if (status == SkinManager.STATUS_DENIED) {
	    event.setMessage("You haven't selected the new skin, please go create one at http://www.skinsite.example/skins/");
	} else if (status == SkinManager.STATUS_BUSY) {
	    TextPopup popup = owner.createRevokedDialog();
	    Mp3Settings.flagSet = true;
	    Mp3Settings.save();
	    BaseScreen.pushScreen(popup);
	    ((Canvas)owner).repaint();
	    return;
	} else if (status == -1) {
	    return;
	} else {
	    event.setMessage("Connection error");
	}
	// Only the message outcomes (OK, denied, connection error) reach this step, and each gains an
	// okCmd that reports to the settings screen.
	event.setCommands(Commands.okCmd, null);
	event.setCommandListener(owner);
	((Canvas)owner).repaint();
    }
    
}
