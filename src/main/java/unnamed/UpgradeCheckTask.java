/*
 * Runs the upgrade check on a background thread. It clears the screens, shows a cancellable
 * "Opening...." popup, refreshes the record cache, and resolves a status from the player
 * configuration. Status 1 reports the current version, 2 offers the upgrade with Yes/No, and 3
 * shows the revoked dialog; flagSet is then saved. If skinRequested is set once resolving returns,
 * the flag is cleared and the method returns without touching the screens. Any exception gives an
 * Ok popup, with a network-permission message for SecurityException.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Canvas;

final class UpgradeCheckTask implements Runnable {


    private final SettingsScreen owner;
    UpgradeCheckTask(SettingsScreen owner) {
	this.owner = owner;
    }
    public final void run() {
	BaseScreen.clearScreens();

	TextPopup popup = new TextPopup("Opening....", 
					5*owner.getWidth()/6, 
					3*owner.getHeight()/6);
	popup.setCommands(Commands.cancelCmd, null);
	popup.setCommandListener(owner);
	BaseScreen.pushScreen(popup);
	((Canvas)owner).repaint();
	{RecordCache.getInstance().refreshAll(null);}
	TextPopup result = null;
	try {

		byte status = UrlResolver.resolve(
				Mp3Player.instance.getConfig());
		if (owner.skinRequested) {
		    owner.skinRequested = false;
		    return;
		}
		
		// Any other status leaves result null, so nothing is pushed, though the settings are still
		// saved.
		switch (status) {
		case 1:
		    result = new TextPopup("You already have the newest version", 
		    		4*owner.getWidth()/5, owner.getHeight()/2);
		    result.setCommands(Commands.okCmd, null);
		    result.setCommandListener(owner);
		    Mp3Settings.flagSet = false;
		    break;
		case 2:
		    result = new TextPopup("There's a new version available, upgrade now? \n\n"+UrlResolver.resolvedMessage, 
					  4*owner.getWidth()/5,
					  owner.getHeight()/2);

		    result.setSelectedRow(1280);
		    result.setCommands(Commands.yesCmd, Commands.noCmd);
		    result.setCommandListener(owner);
		    Mp3Settings.flagSet = false;
		    break;
		case 3:
		    result = owner.createRevokedDialog();
		    Mp3Settings.flagSet = true;
		    break;
		}
		Mp3Settings.save();
		LogScreen.debug("XMX291XMX"+Mp3Settings.flagSet);
	    } catch (Exception pe) {
		String errorMsg = "Upgrade check failed";
		if (pe instanceof SecurityException) {
		    errorMsg = "\nYou need to allow network connection to proceed.";
		}
		result = new TextPopup(errorMsg, 
				      4*owner.getWidth()/5,
				      owner.getHeight()/2);
		result.setCommands(Commands.okCmd, null);
		result.setCommandListener(owner);
		pe.printStackTrace();
	    }
	    // The "Opening...." popup is removed only after a result or an error, just before the
	    // result is pushed.
	    BaseScreen.removeScreen(popup);
	    if (result != null) {
		BaseScreen.pushScreen(result);
		((Canvas)owner).repaint();
	    }
    }	    
}
