/*
 * Timer job that shows the help text of the selected settings option in a popup, but only when the
 * screen stack is empty, then repaints the settings screen.
 */
package unnamed;

import java.util.TimerTask;

final class HelpTimerTask extends TimerTask {


    private final SettingsScreen owner;
    HelpTimerTask(SettingsScreen owner) {
	this.owner = owner;
    }
    public final void run() {
	if (BaseScreen.peekScreen() == null) {
	    ScrollPanel panel = new TextPopup("Help", owner.optionHelp[owner.selected], 
					      4*owner.getWidth()/5, owner.getHeight()/2, false, null);
	    panel.setCommands(Commands.okCmd, null);
	    panel.setCommandListener(owner);
	    BaseScreen.pushScreen(panel);
	    owner.repaint();
	}
    }
}
