/*
 * Keeps an ordered list of tab widgets, up to a fixed maximum, and tracks which one is selected.
 * Selecting a tab takes the old tab's commands off the screen and puts the new tab's commands on,
 * saves the old tab's scroll offset and restores the new one's, then rebuilds the strip images.
 * Painting draws the strip at the top and then lets the selected tab paint below it. Keys go to
 * the selected tab first, taps in the strip pick a tab, other taps are shifted down by the strip
 * height, and show and hide events are passed on to the selected tab.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A screen of tabs: a strip of tab images stays fixed above the selected tab's content, and the
 * selected tab gets the keys, taps and commands.
 */
public abstract class TabbedCanvas extends BaseScreen implements CommandListener {

	/**
	 * The colour of the labels drawn into each tab image; it is static, so every instance shares
	 * it, and a change shows at the next updateTabImages.
	 */
	public static int tabTextColor = 0xffffff;

	private final int maxTabs;
	private final ImageFilter renderer;
	private final Vector tabs = new Vector();
	/**
	 * Holds one saved scroll offset per tab, indexed by Widget2.index; sized to maxTabs, which is
	 * safe because addTab refuses tabs beyond that.
	 */
	private int[] scrollPositions;
	private Image[] tabImages = new Image[0];
	/**
	 * -1 means no tab yet; the first addTab selects tab 0.
	 */
	private int selected = -1;
	/**
	 * False until enableCommandForwarding(true); until then commandAction drops every command.
	 */
	private boolean forwardCommands;

	public TabbedCanvas(int maxTabs, ImageFilter renderer) {
		this.maxTabs = maxTabs;
		this.renderer = renderer;
		this.scrollPositions = new int[maxTabs];
	}

	public final void addTab(Widget2 tab) {
		// Tabs beyond maxTabs are ignored silently, which keeps index within scrollPositions.
		if (tabs.size() >= maxTabs) {
			return;
		}
		tab.index = tabs.size();
		tabs.addElement(tab);
		// The first tab selects itself, which also builds the images; later tabs only need the
		// images rebuilt, because each width is getWidth()/n.
		if (selected < 0) {
			selectTab(0);
		} else {
			updateTabImages();
		}
	}

	public final void selectTab(int i) {
		if (i < 0 || i >= tabs.size()) {
			return;
		}
		// Choosing the tab that is already selected still runs onHide and onShow and removes and
		// re-adds its commands.
		Widget2 old = getSelectedTab();
		if (old != null) {
			old.onHide();
			for (int c = 0; c < old.commands.size(); c++) {
				removeCommand((Command) old.commands.elementAt(c));
			}
			// Saved before selected changes so that scrollTo below restores where the tab was
			// left; a tab never shown before gets 0 from the new array.
			scrollPositions[old.index] = getScrollY();
		}
		selected = i;
		Widget2 tab = getSelectedTab();
		for (int c = 0; c < tab.commands.size(); c++) {
			addCommand((Command) tab.commands.elementAt(c));
		}
		scrollTo(scrollPositions[i]);
		tab.onShow();
		updateTabImages();
	}

	public final Widget2 getSelectedTab() {
		return selected < 0 ? null : (Widget2) tabs.elementAt(selected);
	}

	public final boolean isSelectedTab(Widget2 tab) {
		return selected >= 0 && tabs.elementAt(selected) == tab;
	}

	public final void enableCommandForwarding(boolean enable) {
		forwardCommands = enable;
	}

	/** Content y below the tab strip. */
	public final int translateY(int y) {
		return y + getStripHeight();
	}

	private int getStripHeight() {
		// The small font's height plus 3 pixels, leaving room for the label drawn at y 2.
		return Fonts.fontPropSmall.getHeight() + 3;
	}

	/** Draws each tab's image: the selected one open towards its content. */
	public void updateTabImages() {
		int n = tabs.size();
		Image[] images = new Image[n];
		for (int i = 0; i < n; i++) {
			Widget2 tab = (Widget2) tabs.elementAt(i);
			// With a width of 176 and 3 tabs, each image is 58 pixels wide; the 2 pixels left at
			// the right show the background that paintContent fills.
			Image img = Image.createImage(Math.max(1, getWidth() / n), getStripHeight());
			// The image returned by apply or revert replaces img, and it must be mutable for
			// getGraphics to work.
			img = (i == selected) ? renderer.apply(img) : renderer.revert(img);
			Graphics g = img.getGraphics();
			g.setFont(Fonts.fontPropSmall);
			g.setColor(tabTextColor);
			g.drawString(tab.label, img.getWidth() / 2, 2, Graphics.TOP | Graphics.HCENTER);
			images[i] = img;
		}
		// Swapped in with one assignment, so paintContent, which reads this reference once, never
		// sees a half-built array.
		tabImages = images;
		repaint();
	}

	public void commandAction(Command c, Displayable d) {
		Widget2 tab = getSelectedTab();
		if (forwardCommands && tab != null && tab.commandListener != null) {
			tab.commandListener.commandAction(c, this);
		}
	}

	/** The selected tab sees the key first; LEFT and RIGHT it leaves switch tabs. */
	protected boolean handleKey(int keyCode) {
		Widget2 tab = getSelectedTab();
		if (tab != null && tab.onKey(keyCode) == 0) {
			return true;
		}
		int action = getGameAction(keyCode);
		if (action == Canvas.LEFT && tabs.size() > 1) {
			// Adding size keeps the remainder non-negative: with 3 tabs and tab 0 selected,
			// (0+3-1)%3 = 2, so LEFT wraps to the last tab.
			selectTab((selected + tabs.size() - 1) % tabs.size());
			return true;
		}
		if (action == Canvas.RIGHT && tabs.size() > 1) {
			selectTab((selected + 1) % tabs.size());
			return true;
		}
		return false;
	}

	protected final boolean consumesKey(int keyCode) {
		return handleKey(keyCode);
	}

	public int getContentHeight() {
		Widget2 tab = getSelectedTab();
		return tab == null ? 0 : tab.getContentHeight();
	}

	/** The list area: below the tab strip. */
	public int getHeight() {
		// Anything that asks for the height sees only the content area; paintContent adds the
		// strip back for its clip.
		return super.getHeight() - getStripHeight();
	}

	public boolean onPointer(byte type, int x, int y, int pressedX, int pressedY) {
		int strip = getStripHeight();
		// Removes the scroll offset to get the on-screen y; any event in the strip is consumed,
		// but only a release changes the tab.
		if (y - getScrollY() < strip) {
			if (type == POINTER_RELEASED && tabs.size() > 0) {
				// With x = 175, width 176 and 3 tabs, 525/176 = 2; min keeps x equal to the width
				// from giving tab n.
				selectTab(Math.min(tabs.size() - 1, x * tabs.size() / getWidth()));
			}
			return true;
		}
		Widget2 tab = getSelectedTab();
		// Both y values are shifted, so the tab gets coordinates measured from its own top.
		return tab != null && tab.handlePointer(type, x, y - strip, pressedX, pressedY - strip);
	}

	protected void paintContent(Graphics g) {
		int strip = getStripHeight();
		g.setClip(0, getScrollY(), getWidth(), getHeight() + strip);
		translateForScroll(g);
		g.setColor(SkinManager.backgroundColor);
		g.fillRect(0, 0, getWidth(), strip);
		Image[] images = tabImages;
		for (int i = 0; i < images.length; i++) {
			g.drawImage(images[i], i * images[i].getWidth(), 0, Graphics.TOP | Graphics.LEFT);
		}
		restoreScroll(g);
		// Applied after restoreScroll and left in place, so the tab paints below the strip.
		g.translate(0, strip);
		Widget2 tab = getSelectedTab();
		if (tab != null) {
			tab.paint(g);
		}
	}

	public void showNotify() {
		super.showNotify();
		Widget2 tab = getSelectedTab();
		if (tab != null) {
			tab.onShow();
		}
	}

	public void hideNotify() {
		Widget2 tab = getSelectedTab();
		if (tab != null) {
			tab.onHide();
		}
	}
}
