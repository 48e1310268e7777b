package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;

/**
 * A {@link Command} that can hold sub commands
 */
public final class MenuCommand extends Command {
    public Vector subCommands;

    /**
     * Constructor of MenuCommand
     * 
     * @param label
     *            Text label of main command
     * @param type
     *            Type of command (ignored)
     * @param priority
     *            Priority (ignored)
     */
    public MenuCommand(String label, int type, int priority) {
        // type and priority are ignored; the command is always SCREEN with priority 0.
        super(label, Command.SCREEN, 0);
        subCommands = new Vector();
    }

    /**
     * Add a sub command to this command
     * 
     * @param sub
     *            The sub command to add
     */
    public void addSubCommand(Command sub) {
        // A sub command that is already present is not added again.
        if (!subCommands.contains(sub)) {
            subCommands.addElement(sub);
        }
    }

    /**
     * Return the preferred label for this command
     * 
     * @see javax.microedition.lcdui.Command#getLabel()
     */
    public String getLabel() {
        // A trailing " >" marks a command that opens a submenu.
        if (subCommands.size() > 0) {
            return super.getLabel() + " >";
        } 
       return super.getLabel();
    }
}
