/*
 * A top-level tabbed canvas with three tabs: the exit command, a playlist screen and a file
 * browser. It also intercepts keys before the tabbed canvas sees them. A fixed key sequence opens
 * the log screen, two key codes change the volume, and every other key falls through to the
 * default mappings.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.util.Timer;

/**
 * First-level screen
 */
public final class PlayerScreen extends TabbedCanvas {

    private int[] cheatCode = new int[] { '7', '6', '6', '7', '8', '3', '7' };

    private int cheatIndex = 0;

    Timer timer;

    /**
     * Constructor
     * 
     * @param playerImpl
     *            Player implementation
     */
    public PlayerScreen(Mp3Player playerImpl) {
        super(3, new TabRenderer());

        BaseScreen.disableLandscape(false);
        ExitCommand exitCommand = new ExitCommand(this);

        // register the exit command with the app context
        AppContext2.instance.player.addListener(exitCommand);

        // add the menus
        addTab(exitCommand);

        this.addTab(new PlaylistScreen(this));
        this.addTab(new FileBrowser(this));

        enableCommandForwarding(true);

        this.setCommandListener(this);
    }

    public void startTimer() {
        // Only one timer is ever created, and its repaint task is scheduled once, 200 ms after the
        // first call.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 200);
        }
    }

    public void resetScreen() {
        super.updateTabImages();
    }

    protected boolean handleKey(int keyCode) {
        // cheat code
        if (keyCode == cheatCode[cheatIndex]) {
            cheatIndex++;
        } else {
            // A wrong key resets progress to the start, and that key is not re-checked as the
            // first key of the sequence.
            cheatIndex = 0;
        }
        if (cheatIndex == cheatCode.length) {
            cheatIndex = 0;
            LogScreen.getLogger().show(Mp3Player.display);
        }

        // handle important keys
        switch (keyCode) {
        // Returning true consumes the volume keys, so the tab canvas's default mappings never see
        // them.
        case -37:
            AppContext2.instance.player.volumeDown();
            return true;

        case -36:
            AppContext2.instance.player.volumeUp();
            return true;
        }


        // handle default mappings next
        return super.handleKey(keyCode);
    }
}
