/*
 * Runs the player as a MIDlet. The constructor builds the shared AppContext2, loads the skin and
 * config, and publishes the static display and instance. startApp then shows either the license
 * screen or the splash, the PlayerScreen and the shared progress dialog. Popups are TextPopups
 * pushed on the BaseScreen stack with this object as listener, so commandAction handles their
 * confirm, help and license answers. The static helpers reach the app through instance and
 * mainScreen, so they need startApp to have built mainScreen. A failed constructor leaves context
 * null, and startApp and pauseApp check for that.
 */
package fi.seldato.player.javame;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.AppContext;
import unnamed.AppContext2;
import unnamed.BaseScreen;
import unnamed.Commands;
import unnamed.EqualizerInitializer;
import unnamed.HelpScreen;
import unnamed.ItemList;
import unnamed.LicenseScreen;
import unnamed.Log;
import unnamed.LogScreen;
import unnamed.LogWriter;
import unnamed.Mp3Settings;
import unnamed.PlayerScreen;
import unnamed.RecordCache;
import unnamed.RecordStoreManager;
import unnamed.ScreenContext;
import unnamed.ScrollPanel;
import unnamed.SettingsScreen;
import unnamed.SkinConfig;
import unnamed.SkinManager;
import unnamed.SplashCanvas;
import unnamed.StringSplitter;
import unnamed.TabbedCanvas;
import unnamed.TextPopup;
import unnamed.TypeNormalizer;
import unnamed.Widget2;

public class Mp3Player extends MIDlet implements CommandListener {

	public static Display display;
	public PlayerScreen mainScreen;
	/**
	 * Set near the end of the constructor; static methods such as showOpenError and
	 * showFullVersionNotice read mainScreen through it.
	 */
	public static Mp3Player instance;

	/**
	 * Added only to error alerts; commandAction answers it by showing the log screen.
	 */
	private Command logsCommand = new Command("Logs", Command.SCREEN, 0);
	private SkinConfig config;
	private AppContext2 context;
	/**
	 * Shared progress popup built in startApp; showDialog pushes it and dismissDialog removes it,
	 * so neither may run before startApp has built it.
	 */
	private static ScrollPanel currentDialog;
	private SplashCanvas splashScreen;

	static {
		// Runs at class load, so Log has a writer before the constructor logs anything.
		Log.logger = new LogWriter();
	}

	public Mp3Player() {
		System.out.println("starting");
		System.out.println("Player created");
		BaseScreen.swapSoftKeys(false);
		try {
			// If this throws, the alert below is shown and construction stops there; startApp then
			// leaves the alert up.
			this.context = new AppContext2(new AppContext(), new RecordStoreManager(), new ScreenContext(this),
					new TypeNormalizer());
		} catch (Throwable th) {
			Alert alert = new Alert("Error", th.getClass().getName() + " " + th.getMessage(), null,
					AlertType.ERROR);
			alert.setCommandListener(this);
			alert.addCommand(logsCommand);
			System.out.println("Constructor failed");
			display = Display.getDisplay(this);
			display.setCurrent(alert);
			th.printStackTrace();
			return;
		}
		this.context.midlet = this;
		if (this.context.midlet == null) {
			Log.logError("XMX93XMX");
		} else {
			this.context.playlists.createDefaultPlaylists();

		}
		SkinManager.loadSkin(this);
		display = Display.getDisplay(this);
		instance = this;
		this.config = new SkinConfig(this);
		// Needs the config built on the line before, because the log target comes from its
		// infoUrl.
		LogScreen.getLogger().setTarget(this.config.infoUrl, display);
	}

	public final void updateMainScreen() {
		this.mainScreen.resetScreen();
	}

	public final SkinConfig getConfig() {
		return this.config;
	}

	/**
	 * Passes null as the first command and the given one as the second, then returns the shared
	 * dialog for further setup.
	 */
	public static ScrollPanel setDialogCommand(Command command) {
		currentDialog.setCommands(null, command);
		return currentDialog;
	}

	public static ScrollPanel getDialog() {
		return currentDialog;
	}

	protected void startApp() throws MIDletStateChangeException {
		// Null only when the constructor caught a failure, and its error alert then stays on
		// screen.
		if (this.context == null) {
			return;
		}
		// A true ready flag leads to the license screen; agreeing there clears the flag and calls
		// startApp again, which then takes this branch.
		if (!this.context.ready) {
			// On a later resume mainScreen already exists, so it is shown again instead of
			// rebuilt.
			if (this.mainScreen == null) {
				try {
					int counter = 0;
					splashScreen = new SplashCanvas();
					display.setCurrent(splashScreen);
					// The popup takes five sixths of the splash width and half its height; on a
					// 240x320 canvas that is 200x160.
					currentDialog = new TextPopup("In progress...\n please wait", splashScreen.getWidth() * 5 / 6,
							splashScreen.getHeight() * 3 / 6);
					currentDialog.setCommandListener(this);
					RecordCache.getInstance().setDimensions(splashScreen.getWidth(),
							splashScreen.getHeight());
					RecordCache.getInstance().setSoftwareName("GlassPlayer JAVAME");
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LogScreen.debug("XMX239XMX");
					// counter is never changed, so this status always reads 0%.
					this.splashScreen.setStatus("Initializing playlists... " + counter + "%");

					splashScreen.setStatus("Playlists initialized");
					splashScreen.setStatus("Initializing user interface...");
					mainScreen = new PlayerScreen(this);

					LogScreen.debug("XMX243XMX");
					LogScreen.debug("XMX244XMX");
					display.setCurrent(mainScreen);
					splashScreen = null;
					// Must follow the build and display of mainScreen, because the permission
					// popups size themselves from mainScreen and are pushed over it.
					this.checkPermissions();
				} catch (Throwable th) {
					// Any failure during setup replaces the splash with an error alert that
					// carries the Logs command.
					Alert alert = new Alert("Error", th.getClass().getName() + " " + th.getMessage(), null,
							AlertType.ERROR);
					alert.setCommandListener(this);
					alert.addCommand(logsCommand);
					display.setCurrent(alert);
					th.printStackTrace();
				}
			} else {
				display.setCurrent(mainScreen);
			}
			// Checked on both paths; the settings screen replaces whatever was just made current,
			// and the dialog from createRevokedDialog is pushed on top of it.
			if (Mp3Settings.flagSet) {
				SettingsScreen view = new SettingsScreen();
				display.setCurrent(view);
				BaseScreen.pushScreen(view.createRevokedDialog());

			}
			if (Mp3Settings.hasEqualizerLevels) {
				// Equalizer setup runs on its own thread, so startApp returns without waiting for
				// it.
				new Thread(new EqualizerInitializer(this)).start();
			}
		} else {
			BaseScreen bs = new LicenseScreen();
			bs.addCommand(Commands.agreeCmd);
			bs.addCommand(Commands.disagreeCmd);
			bs.setCommandListener(this);
			display.setCurrent(bs);
		}
	}

	/**
	 * Reads the comma-separated MIDlet-Permissions attribute and asks the platform about each
	 * entry. Denied ones go into a mandatory notice, and undetermined ones go into a
	 * recommendation the user can silence with its checkbox. With no attribute nothing is shown.
	 */
	private void checkPermissions() {
		String str = getAppProperty("MIDlet-Permissions");
		if (str == null) {
			return;
		}
		StringSplitter splitter = new StringSplitter(str, ",");
		StringBuffer errorMsg = new StringBuffer();
		StringBuffer notifyMsg = new StringBuffer();
		errorMsg.append("You need to allow\n");
		notifyMsg
				.append("It is strongly recommended you go to your phone's application settings and allow following permissions for GlassPlayer:\n");
		boolean isMandatory = false;
		boolean isRecommended = false;

		while (splitter.hasMore()) {
			String val = splitter.next().trim();
			// checkPermission gives 1 for an allowed permission, which adds to neither message.
			int perm = this.checkPermission(val);
			LogScreen.debug(val + "XMX245XMX" + perm);

			// checkPermission: 0 = denied, -1 = cannot be determined yet
			if (perm == 0) {
				// An unknown permission name has an empty description, so it adds only a blank
				// line.
				errorMsg.append(Mp3Player.getPermissionDescription(val) + "\n");
				isMandatory = true;
			} else if (perm == -1) {
				notifyMsg.append(Mp3Player.getPermissionDescription(val) + "\n");
				isRecommended = true;
			}
		}
		// Exclusion key 2 matches the selected row set just below. When this dialog is confirmed
		// with its box checked, commandAction stores that row through hideNotice, which
		// suppresses this notice on later starts.
		if (isRecommended && Mp3Settings.isNoticeShown(2)) {
			ScrollPanel dialog = new TextPopup(notifyMsg.toString(),
					mainScreen.getWidth() * 5 / 6, mainScreen.getHeight() * 5 / 6, true, "Don't show again");
			dialog.setCommands(Commands.confirmCmd, null);
			dialog.setCommandListener(this);
			dialog.setSelectedRow(2);
			BaseScreen.pushScreen(dialog);
		}
		// Pushed after the recommendation, so when both appear the mandatory notice sits on top.
		if (isMandatory) {
			ScrollPanel dialog = new TextPopup(errorMsg.toString(),
					mainScreen.getWidth() * 5 / 6, mainScreen.getHeight() * 5 / 6);
			dialog.setCommands(Commands.confirmCmd, null);
			dialog.setCommandListener(this);
			BaseScreen.pushScreen(dialog);
		}
		// Repaints so the pushed popups appear over the main screen.
		mainScreen.repaint();
	}

	/**
	 * Removes the shared progress dialog from the screen stack, then invalidates the visible
	 * playlist tab and repaints.
	 */
	public final void dismissDialog() {
		LogScreen.debug("XMX240XMX");
		BaseScreen.removeScreen(currentDialog);
		refreshPlaylistView();

	}

	public final void showDialog() {
		LogScreen.debug("XMX241XMX");
		BaseScreen.pushScreen(currentDialog);
		refreshPlaylistView();

	}

	/**
	 * Plain popup with only a confirm command, which commandAction answers by popping it.
	 */
	public final void showMessage(String msg) {
		ScrollPanel sp = new TextPopup(msg, mainScreen.getWidth() * 5 / 6,
				mainScreen.getHeight() * 3 / 6);
		sp.setCommands(Commands.confirmCmd, null);
		sp.setCommandListener(this);
		BaseScreen.pushScreen(sp);

	}

	/**
	 * Maps an open error code to a popup with Confirm and Help; codes 2 and 5 share one text. The
	 * stack is cleared first, so an unlisted code such as 3 still removes open popups but shows
	 * nothing. Help is handled in commandAction, which clears the stack and opens HelpScreen.
	 */
	public static void showOpenError(int errorCode) {
		StringBuffer text = new StringBuffer();
		LogScreen.debug("XMX242XMX" + errorCode);
		BaseScreen.clearScreens();
		switch (errorCode) {
		case 1:
			text.append("No files in the open lists");
			break;

		case 2:
		case 5:
			text.append("You need to allow access to file system and multimedia");
			break;
		case 4:
			text.append("Couldn't open file, it can be a problem with the file name or a device error, select 'Help' for further instructions");
			break;
		default:
			return;

		}

		ScrollPanel sp = new TextPopup(text.toString(),
				instance.mainScreen.getWidth() * 5 / 6, instance.mainScreen.getHeight() * 3 / 6);
		sp.setCommands(Commands.confirmCmd, Commands.helpCmd);

		sp.setCommandListener(instance);
		BaseScreen.pushScreen(sp);
		instance.mainScreen.repaint();

	}

	/**
	 * http and socket share one text; any other name returns an empty string.
	 */
	private static String getPermissionDescription(String perm) {
		String retval = "";
		if (perm.equals("javax.microedition.io.Connector.http") || perm.equals("javax.microedition.io.Connector.socket")) {
			retval = "Network connections: to listen to network media";

		} else if (perm.equals("javax.microedition.io.Connector.file.read")) {
			retval = "File access to play files from memory card etc.";

		} else if (perm
				.equals("javax.microedition.media.control.VideoControl.getSnapshot")) {
			retval = "Multimedia to enable full video experience";

		}
		return retval;
	}

	/**
	 * stop runs here and again inside destroyApp. The second call is guarded and its
	 * exceptions are caught.
	 */
	public final void exit() {
		Mp3Settings.save();
		this.context.player.stop();
		destroyApp(true);

	}

	/**
	 * context is null after a failed constructor, so there is no player to pause.
	 */
	protected void pauseApp() {
		if (this.context != null) {
			this.context.player.pause();
		}
	}

	/**
	 * Always moves to the first tab, and sets the display only when another screen is current.
	 */
	public final void showMainScreen() {
		this.mainScreen.selectTab(0);
		if (display.getCurrent() != mainScreen) {
			display.setCurrent(mainScreen);
		}
	}

	/**
	 * Errors while stopping are logged and swallowed, so the log flush and notifyDestroyed still
	 * run.
	 */
	protected void destroyApp(boolean unconditional) {
		try {
			if (this.context.player != null) {
				this.context.player.stop();
			}
		} catch (Exception ex) {
			LogScreen.debug("XMX246XMX" + ex.getMessage());
			ex.printStackTrace();
		}

		LogScreen.flush();
		this.notifyDestroyed();
	}

	public void commandAction(Command command, Displayable displayable) {
		// checkValuesCmd and okCmd are accepted and ignored here.
		if (command == Commands.checkValuesCmd || command == Commands.okCmd) {
		} else if (command == Commands.confirmCmd || command == Commands.noCmd) {
			// Confirm or No pops the top entry only when it is a TextPopup; any selected row other
			// than 2 is just closed.
			if (BaseScreen.hasScreens()
					&& BaseScreen.peekScreen() instanceof TextPopup) {
				TextPopup tb = (TextPopup) BaseScreen.peekScreen();
				switch (tb.getSelectedRow()) {
				case 2:
					if (tb.isChecked()) {
						Mp3Settings.hideNotice(tb.getSelectedRow());
					}
					break;

				default:
					break;
				}
				BaseScreen.popScreen();
			}

		} else if (command == this.logsCommand) {
			LogScreen.getLogger().show(display);
		} else if (command == Commands.helpCmd) {
			// Help drops every stacked popup before the help screen replaces the display.
			BaseScreen.clearScreens();
			HelpScreen hs = new HelpScreen();
			display.setCurrent(hs);
		} else if (command == Commands.hideCmd) {
			BaseScreen.popScreen();
		} else if (command == Commands.agreeCmd && displayable instanceof LicenseScreen) {
			try {
				// Clearing ready before re-entering startApp sends it down the main-screen path
				// instead of back to the license.
				this.context.ready = false;
				Mp3Settings.save();
				startApp();
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
		} else if (command == Commands.disagreeCmd && displayable instanceof LicenseScreen) {
			// Declining resets the settings and ends the MIDlet.
			Mp3Settings.reset();
			destroyApp(true);
		}

	}

	/**
	 * Static form for callers without a player reference; it reads mainScreen through instance, so
	 * it needs startApp to have run.
	 */
	public static void showFullVersionNotice() {
		ScrollPanel sp = new TextPopup(
				"Available in full version, go to www.player-vendor.example to get yourself a copy. You can add single files by clicking on them.",
				instance.mainScreen.getWidth() * 5 / 6, instance.mainScreen.getHeight() * 3 / 6);
		sp.setCommands(Commands.confirmCmd, null);
		sp.setCommandListener(Mp3Player.instance);
		BaseScreen.pushScreen(sp);

	}

	public final void showFullVersionHint() {
		ScrollPanel sp = new TextPopup(
				"Available in full version, go to www.player-vendor.example to get yourself a copy",
				mainScreen.getWidth() * 5 / 6, mainScreen.getHeight() * 3 / 6);
		sp.setCommands(Commands.confirmCmd, null);
		sp.setCommandListener(this);
		BaseScreen.pushScreen(sp);

	}

	/**
	 * Only an ItemList tab is invalidated; other tabs and a main screen that isn't a TabbedCanvas
	 * are only repainted.
	 */
	private void refreshPlaylistView() {
		if (this.mainScreen instanceof TabbedCanvas) {
			Widget2 t = ((TabbedCanvas) mainScreen).getSelectedTab();
			if (t instanceof ItemList) {
				((ItemList)t).invalidate();
			}
				
		}
		this.mainScreen.repaint();
	}

}
