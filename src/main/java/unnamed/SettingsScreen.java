/*
 * Shows seven playback options as a checkbox list, keeps edits in a local boolean array and writes
 * them to Mp3Settings only when Back is chosen, then returns to the main screen. Keys and pointer
 * move the selection and toggle options, scrolling through firstVisible. One commandAction serves
 * this screen and every popup it pushes onto the BaseScreen stack, telling them apart by command
 * and by the screen on top. Upgrade checks and skin downloads start their own threads, and a Timer
 * runs a HelpTimerTask 4 s after construction and after each non-fire key while no popup is open.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public final class SettingsScreen extends BaseScreen implements CommandListener {
    private Font titleFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * Public, and replaced by scheduleTimerTask each time a new help task is scheduled.
     */
    public TimerTask timerTask;
    /**
     * Set to true by the Cancel command, which is the command given to the skin download popup.
     */
    boolean skinRequested = false;
    private Command checkUpgradesCommand = new Command("Check for Upgrades", Command.SCREEN, 4);
    private Command retryCommand = new Command("Retry", Command.SCREEN, 4);
    private Command equalizerCommand;
    private Command sendLogsCommand = new Command("Send Logs", Command.SCREEN, 3);
    private Command getSkinCommand = new Command("Get Skin", Command.SCREEN, 4);
    Command removeSkinCommand = new Command("Remove Skin", Command.SCREEN, 4);
    /**
     * Hidden key sequence compared one raw key code at a time in consumesKey; a mismatch restarts
     * matching from the first entry.
     */
    private int[] sequence = new int[]{55, 54, 54, 55, 56, 51, 55};
    private int sequenceIndex = 0;
    /**
     * This index order is shared by optionValues, optionHelp, the loading in the constructor and
     * the saving in commandAction, and index 4 triggers the ID3 warning; adding or reordering an
     * option means updating all of them.
     */
    private String[] optionNames = {"Random", "Repeat", "Allow Duplicates", "Show File Names", "Use ID3 Tags", "Allow Auto Rename", "Album Art"};
    /**
     * Working copy of the options; toggles change only this array until Back saves it to
     * Mp3Settings.
     */
    private boolean[] optionValues;
    String[] optionHelp = {"If enabled, player will randomly play songs from the selected playlists", "If enabled, player will play till the end of time if there are any active playlists", "If enabled, will allow duplicates of one track to be inserted to a single playlist", "If enabled, player will show file name instead of possible meta information", "If enabled, player will try to read ID3 meta information from mp3 files", "Allow player to rename files without confirmation if failing to open otherwise", "Use album art if available in ID3 tag or in the directory containing the media"};
    /**
     * Index of the highlighted option, kept between 0 and optionNames.length - 1 by key and
     * pointer handling.
     */
    int selected = 0;
    /**
     * Index of the option drawn in the top row; painting and pointer hit-testing both offset rows
     * by it.
     */
    private int firstVisible = 0;
    private Timer timer;
    /**
     * Height of each option row in pixels: the larger of font height and checked-icon height, plus
     * 2.
     */
    private int rowHeight;

    public SettingsScreen() {
        super.setTitle("Settings");
        // The timer starts before anything else, so the first help task is due 4 s after the
        // screen is built, whether or not it has been shown yet.
        this.timer = new Timer();
        this.scheduleTimerTask();
        this.optionValues = new boolean[this.optionNames.length];
        this.optionValues[0] = Mp3Settings.random;
        this.optionValues[1] = Mp3Settings.repeat;
        this.optionValues[2] = Mp3Settings.allowDuplicates;
        this.optionValues[3] = Mp3Settings.showFileNames;
        this.optionValues[4] = Mp3Settings.useId3Tags;
        // Options 5 and 6 are stored as Mp3Settings flags 1 and 4; the Back branch of
        // commandAction writes them back through setFlag with the same numbers.
        this.optionValues[5] = Mp3Settings.hasFlag(1);
        this.optionValues[6] = Mp3Settings.hasFlag(4);
        // Upgrade and skin commands are offered only when the config's extra field is 0.
        if (Mp3Player.instance.getConfig().extra == 0) {
            super.addCommand(this.checkUpgradesCommand);
        }
        super.addCommand(Commands.backCmd);
        if (Mp3Player.instance.getConfig().extra == 0) {
            super.addCommand(this.getSkinCommand);
        }
        // Remove Skin is offered only when a skin is already loaded; choosing it removes the
        // command again.
        if (SkinManager.loaded) {
            super.addCommand(this.removeSkinCommand);
        }
        super.addCommand(this.sendLogsCommand);
        // Example: a 12 px font gives 14, and a 16 px checked icon then raises it to 18.
        this.rowHeight = this.titleFont.getHeight() + 2;
        if (SkinManager.checkedIcon.getHeight() + 2 > this.rowHeight) {
            this.rowHeight = SkinManager.checkedIcon.getHeight() + 2;
        }

        this.equalizerCommand = new Command("Equalizer", Command.SCREEN, 2);
        super.addCommand(this.equalizerCommand);
        super.setCommandListener(this);
        super.setHelpTimerScreen(this);
    }

    /**
     * Creates a new HelpTimerTask on each call and schedules it to run once after 4000 ms on the
     * shared timer, so timerTask always refers to the latest one.
     */
    private void scheduleTimerTask() {
        this.timerTask = new HelpTimerTask(this);
        this.timer.schedule(this.timerTask, 4000L);
    }

    /**
     * Returns true when the key was used: a completed hidden sequence, fire, or up and down within
     * the list bounds; in the last two cases the screen is repainted.
     */
    protected final boolean consumesKey(int keyCode) {
        boolean handled = false;
        // a completed hidden key sequence is consumed without any other handling
        if (keyCode == this.sequence[this.sequenceIndex]) {
            ++this.sequenceIndex;
        } else {
            this.sequenceIndex = 0;
        }

        // Resetting to 0 on completion keeps sequenceIndex below sequence.length, so the array
        // read above never goes out of range.
        boolean sequenceComplete = this.sequenceIndex == this.sequence.length;
        if (sequenceComplete) {
            this.sequenceIndex = 0;
            return true;
        } else {
            int gameAction = super.getGameAction(keyCode);

            // While no popup is on the stack, every key except fire, including keys otherwise
            // ignored, schedules a further help task.
            if (BaseScreen.peekScreen() == null && gameAction != Canvas.FIRE) {
                this.scheduleTimerTask();
            }

            if (gameAction == Canvas.DOWN && this.selected < this.optionNames.length - 1) {
                ++this.selected;
                // Scrolls one row once rowHeight * selected exceeds the screen height; with height
                // 100 and rowHeight 18, selecting row 6 gives 108 > 100, so firstVisible becomes
                // 1.
                if (super.getHeight() < this.rowHeight * this.selected) {
                    ++this.firstVisible;
                }

                handled = true;
            } else if (gameAction == Canvas.UP && this.selected > 0) {
                --this.selected;
                // Moving up past the first visible row scrolls back so the selection stays on
                // screen.
                if (this.firstVisible > this.selected) {
                    --this.firstVisible;
                }

                handled = true;
            } else if (gameAction == Canvas.FIRE) {
                // Fire flips the selected option; turning on option 4 (Use ID3 Tags) also pushes a
                // warning popup, whose OK commandAction handles by popping it.
                this.optionValues[this.selected] = !this.optionValues[this.selected];
                if (this.selected == 4 && this.optionValues[this.selected]) {
                    TextPopup popup = new TextPopup("Enabling ID3 tags can significantly slow down adding files to playlists", super.getWidth() * 4 / 5, super.getHeight() / 2);
                    popup.setCommands(Commands.okCmd, null);
                    popup.setCommandListener(this);
                    BaseScreen.pushScreen(popup);
                }

                handled = true;
            }

            if (handled) {
                super.repaint();
            }

            return handled;
        }
    }

    /**
     * Clears the screen, then draws each option from firstVisible onward, filling the selected row
     * with the border color first.
     */
    protected final void paintContent(Graphics graphics) {
        graphics.setColor(SkinManager.backgroundColor);
        graphics.fillRect(0, 0, super.getWidth(), super.getHeight());
        graphics.setColor(SkinManager.labelColor);
        graphics.setFont(this.titleFont);
        // Centres the label vertically in its row; with rowHeight 18 and a 12 px font the offset
        // is 3.
        int textOffset = (this.rowHeight - this.titleFont.getHeight()) / 2;

        for (int row = this.firstVisible; row < this.optionNames.length; ++row) {
            if (row == this.selected) {
                graphics.setColor(SkinManager.borderColor);
                // Rows are drawn from firstVisible down, row height apart, below a 3 px top margin.
                graphics.fillRect(0, (row - this.firstVisible) * this.rowHeight + 3, this.getWidth(), this.rowHeight);
                graphics.setColor(SkinManager.labelColor);
            }

            // The icon sits 1 px below the row top, and the label's x uses the checked icon's
            // width whichever icon is drawn.
            graphics.drawImage(this.optionValues[row] ? SkinManager.checkedIcon : SkinManager.uncheckedIcon, 1, (row - this.firstVisible) * this.rowHeight + 3 + 1, Graphics.TOP | Graphics.LEFT);
            graphics.drawString(this.optionNames[row], SkinManager.checkedIcon.getWidth() + 2, (row - this.firstVisible) * this.rowHeight + 3 + textOffset, Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * Handles commands from this screen and from every popup it pushes, since each is given this
     * as its listener; branch order matters because Back, OK and Cancel are shared between
     * screens.
     */
    public final void commandAction(Command command, Displayable displayable) {
        // This test must come before the Back check because the equalizer panel also uses backCmd;
        // without it, Back on the equalizer would save all options and leave the settings screen
        // instead of closing the panel.
        if (BaseScreen.peekScreen() instanceof EqualizerPanel) {
            if (command == Commands.saveCmd) {
                EqualizerPanel equalizer = (EqualizerPanel) BaseScreen.peekScreen();
                // Save copies the panel's band levels and its enabled state (flag 2) into
                // Mp3Settings and persists them; any other command just closes the panel.
                Mp3Settings.equalizerLevels = equalizer.bandLevels;
                Mp3Settings.setFlag(2, equalizer.enabled);
                Mp3Settings.save();
            }

            BaseScreen.popScreen();
        } else if (command == Commands.backCmd) {
            // Back commits optionValues in the same index order the constructor used to load them,
            // persists them, and goes to the main screen.
            Mp3Settings.random = this.optionValues[0];
            Mp3Settings.repeat = this.optionValues[1];
            Mp3Settings.allowDuplicates = this.optionValues[2];
            Mp3Settings.showFileNames = this.optionValues[3];
            Mp3Settings.useId3Tags = this.optionValues[4];
            Mp3Settings.setFlag(1, this.optionValues[5]);
            Mp3Settings.setFlag(4, this.optionValues[6]);
            Mp3Settings.save();
            Mp3Player.instance.showMainScreen();
        } else {
            if (command == this.equalizerCommand) {
                ScrollPanel panel;
                try {
                    // Probing for the AMMS equalizer class decides which panel to show; catching
                    // Throwable means a missing class, or any failure while building the panel,
                    // yields the info popup instead.
                    Class.forName("javax.microedition.amms.control.audioeffect.EqualizerControl");
                    panel = new EqualizerPanel("Equalizer", super.getWidth() * 5 / 6, super.getHeight() * 4 / 6, this);
                    panel.setCommands(Commands.saveCmd, Commands.backCmd);
                } catch (Throwable e) {
                    panel = new TextPopup("Info", "This phone doesn't support equalizer", super.getWidth() * 5 / 6, super.getHeight() * 4 / 6);
                    panel.setCommands(Commands.okCmd, null);
                }

                panel.setCommandListener(this);
                BaseScreen.pushScreen(panel);
            } else {
                // The supported media types are written to the debug log just before the send
                // dialog opens.
                if (command == this.sendLogsCommand) {
                    StringBuffer buffer = new StringBuffer();
                    buffer.append("Supported types:");
                    MediaTypes.appendSupportedTypes(buffer);
                    LogScreen.debug(buffer.toString());
                    LogScreen.getLogger().showSendDialog();
                    return;
                }

                // OK closes whichever popup is on top, such as the ID3 warning, the no-equalizer
                // notice, an input error or the download notice.
                if (command == Commands.okCmd) {
                    BaseScreen.popScreen();
                } else {
                    // Retry comes from the revoked-rights dialog; both it and Check for Upgrades
                    // first show the distribution-site notice when it applies, and otherwise run
                    // UpgradeCheckTask on a new thread rather than inside this callback.
                    if (command == this.checkUpgradesCommand || command == this.retryCommand) {
                        if (this.showDownloadNotice()) {
                            return;
                        }

                        (new Thread(new UpgradeCheckTask(this))).start();
                        return;
                    }

                    if (command == Commands.yesCmd) {
                        TextPopup popup;
                        // Yes is treated as coming from a TextPopup on top, and the platform
                        // request is made only when that popup's selected row equals 1280.
                        if ((popup = (TextPopup) BaseScreen.peekScreen()).getSelectedRow() == 1280) {
                            MIDlet midlet = Mp3Player.instance;

                            try {
                                // When the MIDlet-Certificate-1-1 attribute is absent,
                                // &no_sign=true is appended to the URL; the app is destroyed only
                                // if platformRequest returns without throwing.
                                if (midlet.getAppProperty("MIDlet-Certificate-1-1") == null) {
                                    midlet.platformRequest(UrlResolver.resolvedUrl + "&no_sign=true");
                                } else {
                                    midlet.platformRequest(UrlResolver.resolvedUrl);
                                }

                                midlet.notifyDestroyed();
                            } catch (ConnectionNotFoundException e) {
                                e.printStackTrace();
                            } catch (SecurityException e) {
                                ;
                            }
                        }

                        // The popup is removed whether the request was skipped, made or failed.
                        BaseScreen.removeScreen(popup);
                    } else if (command == this.getSkinCommand) {
                        TextPopup popup = new TextPopup("Fetcing skin...\nOpening Connection", super.getWidth() * 5 / 6, super.getHeight() * 3 / 6);
                        if (this.showDownloadNotice()) {
                            return;
                        }

                        popup.setCommands(Commands.cancelCmd, null);
                        popup.setCommandListener(this);
                        popup.setTag(this);
                        BaseScreen.pushScreen(popup);
                        (new Thread(new SkinDownloadTask(this, popup))).start();
                    } else if (command == this.removeSkinCommand) {
                        SkinManager.resetSkin();
                        super.removeCommand(this.removeSkinCommand);
                    } else if (command == Commands.noCmd) {
                        BaseScreen.popScreen();
                    } else if (command == Commands.exitCmd) {
                        Mp3Player.instance.exit();
                    } else if (command == Commands.cancelCmd) {
                        // Cancel, from either the skin popup or the download form, sets
                        // skinRequested, clears SkinManager.fetching and pops the top screen.
                        this.skinRequested = true;
                        SkinManager.fetching = false;
                        BaseScreen.popScreen();
                    } else if (command == Commands.downloadCmd && BaseScreen.peekScreen() instanceof OptionsForm) {
                        OptionsForm form = (OptionsForm) BaseScreen.peekScreen();
                        String firstName = form.getFieldText(0);
                        String lastName = form.getFieldText(1);
                        String email = form.getFieldText(2);
                        MIDlet midlet = Mp3Player.instance;
                        String url = Mp3Player.instance.getConfig().baseUrl;
                        String key = Mp3Player.instance.getConfig().key;
                        // For key "a=1&s=XYZ&t=2" the first cut gives "&s=XYZ&t=2", and the
                        // second, searching for '&' from index 1, keeps "&s=XYZ".
                        String sessionParam = key.substring(key.indexOf("&s="));
                        sessionParam = sessionParam.substring(0, sessionParam.indexOf("&", 1));
                        StringBuffer extraParams;
                        (extraParams = new StringBuffer()).append("&forwardOnSuccess=mobile_download.jsp");
                        String site = null;
                        String title = new String(Mp3Player.instance.getConfig().title);
                        if (title.startsWith("GW_distsite_")) {
                            site = title.substring("GW_distsite_".length());
                        }

                        extraParams.append("&request_site=GlassPlayer_" + site);
                        extraParams.append("&instantDownload=true");
                        // The URL is built and logged before validation, so rejected input is
                        // logged too.
                        url = url + "/dlrequest?firstname=" + firstName + "&lastname=" + lastName + "&email=" + email + sessionParam + extraParams.toString();
                        LogScreen.debug("XMX292XMX" + url);
                        // Input is rejected unless the email passes isValidEmail and both names
                        // have at least two characters; the error popup's OK pops only that popup
                        // and leaves the form in place.
                        if (!isValidEmail(email) || firstName.length() < 2 || lastName.length() < 2) {
                            TextPopup errorPopup;
                            (errorPopup = new TextPopup("Invalid values, please check your input!", super.getWidth() * 4 / 5, super.getHeight() / 2)).setCommands(Commands.okCmd, null);
                            errorPopup.setCommandListener(this);
                            BaseScreen.pushScreen(errorPopup);
                            return;
                        }

                        // Same signing rule as the Yes branch: &no_sign=true is added when the
                        // MIDlet has no certificate attribute.
                        try {
                            if (midlet.getAppProperty("MIDlet-Certificate-1-1") == null) {
                                midlet.platformRequest(url + "&no_sign=true");
                            } else {
                                midlet.platformRequest(url);
                            }

                            midlet.notifyDestroyed();
                        } catch (ConnectionNotFoundException e) {
                            e.printStackTrace();
                        } catch (SecurityException e) {
                            ;
                        }
                    } else if (command == Commands.downloadCmd) {
                        BaseScreen.popScreen();
                        OptionsForm form = new OptionsForm(Mp3Player.display, "Download", super.getWidth() * 5 / 6, super.getHeight() * 4 / 6, new String[]{"First name", "Last name", "Email"}, new int[]{0, 0, 1});
                        form.setCommandListener(this);
                        form.setCommands(Commands.downloadCmd, Commands.cancelCmd);
                        BaseScreen.pushScreen(form);
                    }
                }
            }
        }
    }

    /**
     * Builds, without pushing it, a popup offering Retry, which goes through the upgrade-check
     * branch, and Exit.
     */
    public final TextPopup createRevokedDialog() {
        TextPopup popup;
        (popup = new TextPopup("Your usage rights have been revoked!", super.getWidth() * 4 / 5, super.getHeight() / 2)).setCommands(this.retryCommand, Commands.exitCmd);
        popup.setCommandListener(this);
        return popup;
    }

    /**
     * Returns true and shows a notice when the config title starts with GW_distsite_, naming
     * the site after that prefix.
     */
    private boolean showDownloadNotice() {
        String site = null;
        String title = new String(Mp3Player.instance.getConfig().title);
        if (title.startsWith("GW_distsite_")) {
            site = title.substring("GW_distsite_".length());
        }

        if (site != null) {
            TextPopup popup;
            (popup = new TextPopup("", super.getWidth() * 5 / 6, super.getHeight() * 3 / 6)).setMessage("This copy is downloaded from " + site + ", you need to get user account to use this feature. Select \"Download\" to get your own free demo account (Internet connection is required)");
            popup.setCommands(Commands.okCmd, Commands.downloadCmd);
            popup.setCommandListener(this);
            BaseScreen.pushScreen(popup);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts non-null text of at least five characters that contains each of the two characters
     * looked up by indexOf and none of the four forbidden ones.
     */
    private static boolean isValidEmail(String email) {
        if (email == null) {
            return false;
        } else if (email.length() < 5) {
            return false;
        } else if (email.indexOf(64) == -1) {
            return false;
        } else if (email.indexOf(46) == -1) {
            return false;
        } else {
            char[] forbidden = new char[]{':', '?', '=', '+'};

            for (int index = 0; index < forbidden.length; ++index) {
                if (email.indexOf(forbidden[index]) != -1) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Maps y to a row as painting places them: below the 3 px margin, from firstVisible down.
     */
    public final boolean onPointer(byte type, int x, int y, int startX, int startY) {
        // Java division truncates toward zero, so y from 0 to 2 still maps to firstVisible; for y
        // = 40, rowHeight 18 and firstVisible 1 the row is 37 / 18 + 1 = 3.
        int row = (y - 3) / this.rowHeight + this.firstVisible;
        if (this.optionValues.length > row && row > -1) {
            // A press selects the row and a release toggles it only if that row is still selected,
            // so dragging onto another row toggles nothing.
            if (type == POINTER_PRESSED) {
                this.selected = row;
            } else if (type == POINTER_RELEASED && this.selected == row) {
                this.optionValues[row] = !this.optionValues[row];
            }

            super.repaint();
            return true;
        } else {
            return false;
        }
    }
}
