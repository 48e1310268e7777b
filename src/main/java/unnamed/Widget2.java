/*
 * Abstract base for one tab of a TabbedCanvas. Size, scroll offset, translation and repaint are
 * all taken from the owner. Each tab keeps its own command list and mirrors each add or remove
 * onto the owner only while it is the selected tab. The key, spacing and row-height hooks return
 * -1 by default, meaning not handled or not set, for subclasses to override.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class Widget2 {


    /**
     * This tab's commands, changed only through addCommand and removeCommand.
     */
    Vector commands;
    CommandListener commandListener;
    int index = 0;
    private TabbedCanvas owner;
    String label;


    public Widget2(TabbedCanvas tabs, String label) {
	this.label = label;
	this.owner = tabs;
	commands = new Vector();
    }

    public final void repaint() {
	owner.repaint();
    }

    protected final void paint(Graphics g) {
	paintContent(g);
    }

    public final int getScrollY() {
	return owner.getScrollY();
    }

    protected abstract void paintContent(Graphics g);

    public final int getWidth() {
	return owner.getWidth();
    }

    public final int getHeight() {
	return owner.getHeight();
    }

    protected void onShow() {
    }

    protected void onHide() {
    }

    /**
     * Key hook of the tab: 0 when the key was used, -1 when not.
     */
    protected int onKey(int keyCode) {
	return -1;
    }

    public final TabbedCanvas getOwner() {
	return owner;
    }
    

    protected int getSpacing(int i) {
	return -1;
    }

    protected int getRowHeight(int i) {
	return -1;
    }

    public final void addCommand(Command cmd) {
	// A command already in the vector is not stored twice, but it is still passed to the owner
	// while this tab is selected.
	if (!commands.contains(cmd)) {
	    commands.addElement(cmd);
	}
	if (owner.isSelectedTab(this)) {
	    owner.addCommand(cmd);
	}
    }

    public final void removeCommand(Command cmd) {
	// Removes the first matching entry; a command not in the list leaves the vector unchanged.
	commands.removeElement(cmd);
	if (owner.isSelectedTab(this)) {
	    owner.removeCommand(cmd);
	}
    }

    /**
     * Loops on the first element because removeCommand shrinks the vector; an index loop would
     * skip entries.
     */
    public final void clearCommands() {
	while (!commands.isEmpty()) {
	    removeCommand((Command)commands.firstElement());
	}
    }

    public final void setCommandListener(CommandListener listener) {
	commandListener = listener;
    }

    public abstract int getContentHeight(); 

    public abstract boolean onPointer(byte event, int x, int y);


    /**
     * Returns the owner's translateY for the given value.
     */
    public final int translateY(int i) {
	return owner.translateY(i);
    }


    /**
     * Ignores the second point and forwards the first one unchanged to onPointer.
     */
    public final boolean handlePointer(byte event, int x1, int y1, int x2, int y2) {
	return onPointer(event,x1,y1);
    }

}
