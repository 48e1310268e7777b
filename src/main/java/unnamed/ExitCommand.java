package unnamed;

import fi.seldato.player.javame.Mp3Player;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * The now playing tab: the current item, its time and progress, the player buttons, and the
 * application's own commands (settings, sleep timer, about, help, exit).
 */
public final class ExitCommand extends Widget2 implements ItemListener, CommandListener {

	/** Height of one frame of the buttons strip. */
	public static int buttonHeight;
	/** Width of the progress bar, five buttons wide. */
	public static int progressWidth;

	static final Command settingsCmd = new Command("Settings", Command.SCREEN, 0);
	static final Command sleepTimerCmd = new Command("Sleep Timer", Command.SCREEN, 0);
	static final Command aboutCmd = new Command("About", Command.SCREEN, 0);

	private GradientBar progress;
	Timer sleepTimer;

	public ExitCommand(PlayerScreen owner) {
		super(owner, "Now playing");
		addCommand(Commands.playCmd);
		addCommand(settingsCmd);
		addCommand(sleepTimerCmd);
		addCommand(aboutCmd);
		addCommand(Commands.helpCmd);
		addCommand(Commands.exitCmd);
		setCommandListener(this);
	}

	/** Works out the layout from the skin's buttons; runs on every skin change. */
	public static void applyLayout() {
		progressWidth = SkinManager.buttonsSprite.getWidth() * 5;
	}

	/**
	 * State 3 moves on to the next item; state 0 starts the owner's timer.
	 */
	public void onEvent(byte state, MediaItem item) {
		if (state == 3) {
			next();
		} else if (state == 0) {
			((PlayerScreen) getOwner()).startTimer();
		}
		repaint();
	}

	/**
	 * FIRE plays or pauses; while an item plays or is paused UP goes to the previous item and
	 * DOWN to the next. LEFT and RIGHT are always left to switch tabs.
	 */
	protected int onKey(int keyCode) {
		// State 0 is playing and 2 is paused. -1 leaves the key unhandled for the owner.
		int state = AppContext2.instance.player.state;
		switch (getOwner().getGameAction(keyCode)) {
		case Canvas.FIRE:
			playOrPause();
			return 0;
		case Canvas.UP:
			if (state == 0 || state == 2) {
				previous();
				return 0;
			}
			break;
		case Canvas.DOWN:
			if (state == 0 || state == 2) {
				next();
				return 0;
			}
			break;
		}
		return -1;
	}

	private void playOrPause() {
		PlaybackItem player = AppContext2.instance.player;
		if (player.state == 0) {
			player.pause();
		} else if (player.state == 2) {
			player.start();
		} else {
			// Any other state resumes on its own thread, so the event thread is not held while
			// media opens.
			new Thread(new ResumeTask(this)).start();
		}
		repaint();
	}

	/**
	 * Next and previous also run on their own threads.
	 */
	private void next() {
		new Thread(new AutoAdvanceTask(this)).start();
	}

	private void previous() {
		new Thread() {
			public void run() {
				AppContext2.instance.player.playPrevious();
			}
		}.start();
	}

	public void commandAction(Command c, Displayable d) {
		TabbedCanvas owner = getOwner();
		if (c == Commands.playCmd) {
			playOrPause();
		} else if (c == settingsCmd) {
			Mp3Player.display.setCurrent(new SettingsScreen());
		} else if (c == sleepTimerCmd || c == aboutCmd) {
			// About takes 5/6 of the owner in both directions; the sleep timer takes 5/6 of the
			// width and half the height.
			ScrollPanel panel = c == aboutCmd ? (ScrollPanel) new AboutForm(owner.getWidth() * 5 / 6,
					owner.getHeight() * 5 / 6) : new SleepTimerScreen(owner.getWidth() * 5 / 6, owner.getHeight() / 2);
			panel.setCommands(Commands.confirmCmd, null);
			panel.setCommandListener(this);
			BaseScreen.pushScreen(panel);
		} else if (c == Commands.confirmCmd) {
			// Confirm closes either panel; only the sleep timer panel's settings are read first.
			ScrollPanel top = BaseScreen.peekScreen();
			if (top instanceof SleepTimerScreen) {
				setSleepTimer((SleepTimerScreen) top);
			}
			BaseScreen.popScreen();
		} else if (c == Commands.helpCmd) {
			Mp3Player.display.setCurrent(new HelpScreen());
		} else if (c == Commands.exitCmd) {
			Mp3Player.instance.exit();
		}
		owner.repaint();
	}

	/** With Shutdown on, the program ends when the minutes are up; a new setting replaces it. */
	private void setSleepTimer(SleepTimerScreen panel) {
		if (sleepTimer != null) {
			sleepTimer.cancel();
			sleepTimer = null;
		}
		// Nothing is scheduled with Shutdown off or zero minutes. The long multiply means 30
		// minutes gives 1,800,000 ms.
		if (panel.shutdownEnabled && panel.minutes > 0) {
			sleepTimer = new Timer();
			sleepTimer.schedule(new TimerTask() {
				public void run() {
					Mp3Player.instance.exit();
				}
			}, panel.minutes * 60000L);
		}
	}

	protected void paintContent(Graphics g) {
		int w = getWidth();
		int y = getOwner().getScrollY();
		PlaybackItem player = AppContext2.instance.player;
		g.setColor(SkinManager.textColor);
		g.fillRect(0, y, w, getHeight());
		g.setFont(Fonts.fontPropSmall);
		g.setColor(SkinManager.labelColor);
		MediaItem item = player.currentItem;
		String title = item == null ? "-" : item.getTitle();
		// The title is "-" without an item, so the path is read only for an item with no title.
		g.drawString(title == null ? item.path : title, w / 2, y + 5, Graphics.TOP | Graphics.HCENTER);

		// Rebuilt when a skin change altered the bar width.
		if (progress == null || progress.image.getWidth() != progressWidth) {
			progress = new GradientBar(progressWidth, 15);
		}
		// Streams (types 2 and 5) have no progress; their bar keeps its state.
		if (item != null && item.dataType != 2 && item.dataType != 5) {
			progress.setProgress(player.getElapsedSeconds(), player.getDuration());
		} else if (item == null) {
			progress.reset();
		}
		int barX = (w - progressWidth) / 2;
		int buttonsY = y + buttonsTop();
		int barY = buttonsY - 25;
		g.drawString(player.getProgressText(), barX, barY, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString(player.getTimeText(), barX + progressWidth, barY, Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(progress.image, barX, barY, Graphics.TOP | Graphics.LEFT);

		// previous, play or pause, next
		int frames[] = { 0, player.state == 0 ? 2 : 1, 3 };
		// Buttons are centred at 1/6, 3/6 and 5/6 of the width: 240 wide gives 40, 120 and 200.
		for (int i = 0; i < frames.length; i++) {
			SkinManager.buttonsSprite.setFrame(frames[i]);
			SkinManager.buttonsSprite.setPosition(w * (2 * i + 1) / 6 - SkinManager.buttonsSprite.getWidth() / 2,
					buttonsY);
			SkinManager.buttonsSprite.paint(g);
		}
		GraphicsUtil.drawVolumeSlider(g, barX + 20, buttonsY + buttonHeight + 15, progressWidth - 20, false);
	}

	/** Where the buttons row starts, below the title and the progress bar. */
	private static int buttonsTop() {
		// A font 12 high gives 59.
		return 35 + 2 * Fonts.fontPropSmall.getHeight();
	}

	public int getContentHeight() {
		return getHeight();
	}

	/** A tap on the buttons row: left third previous, middle play or pause, right third next. */
	public boolean onPointer(byte event, int x, int y) {
		int buttonsY = buttonsTop();
		if (event == BaseScreen.POINTER_RELEASED && y >= buttonsY && y < buttonsY + buttonHeight) {
			if (x < getWidth() / 3) {
				previous();
			} else if (x < getWidth() * 2 / 3) {
				playOrPause();
			} else {
				next();
			}
			return true;
		}
		return false;
	}
}
