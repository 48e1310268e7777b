/*
 * Static Command objects created once and shared by every screen, so a listener can tell which
 * command fired by comparing references with ==. The label does not identify a command: several
 * fields share a label but are separate objects. The type places each command (BACK, EXIT, CANCEL,
 * OK or SCREEN). Among commands of the same type, a lower priority number ranks higher. The fields
 * are not final, so any code can reassign them.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class Commands {


    // Generic commands

    public static Command addCmd = new Command("Add", Command.SCREEN, 0);
    /**
     * addItemCmd and addNewCmd are MenuCommand objects carrying the same "Add" label as addCmd. A
     * listener can separate the three only by reference.
     */
    public static MenuCommand addItemCmd = new MenuCommand("Add", Command.SCREEN, 0);
    public static MenuCommand addNewCmd = new MenuCommand("Add", Command.SCREEN, 0);
    public static Command cancelCmd = new Command("Cancel", Command.CANCEL, 0);
    public static Command downloadCmd = new Command("Download", Command.SCREEN, 0);
    public static Command exitCmd = new Command("Exit", Command.EXIT, 0);
    public static Command checkValuesCmd = new Command("Check Values", Command.SCREEN, 0);

    public static Command okCmd = new Command("Ok", Command.SCREEN, 0);
    public static Command backCmd = new Command("Back", Command.BACK, 0);
    /**
     * confirmCmd shows the same "Ok" label as okCmd but is a distinct object, so an == test
     * against okCmd does not match it.
     */
    public static Command confirmCmd = new Command("Ok", Command.SCREEN, 0);
    public static Command helpCmd = new Command("Help", Command.SCREEN, 0);
    public static Command detailsCmd = new Command("Details", Command.SCREEN, 0);
    public static Command saveCmd = new Command("Save", Command.SCREEN, 0);
    public static Command hideCmd = new Command("Hide", Command.SCREEN, 0);
    public static Command scanFilesCmd = new Command("Scan Files", Command.SCREEN, 0);
    public static Command searchCmd = new Command("Search", Command.SCREEN, 0);
    public static Command sendLogsCmd = new Command("Send Logs", Command.SCREEN, 0);
    public static Command playCmd = new Command("Play", Command.SCREEN, 0);
    /**
     * noCmd is typed BACK while yesCmd is SCREEN, so on a yes/no popup the device places "No" in
     * its back slot.
     */
    public static Command noCmd = new Command("No", Command.BACK, 0);
    public static Command yesCmd = new Command("Yes", Command.SCREEN, 0);
    public static Command prevPageCmd = new Command("Prev Page", Command.BACK, 0);
    public static Command nextPageCmd = new Command("Next Page", Command.SCREEN, 0);
    public static Command dismissCmd = new Command("Dismiss", Command.BACK, 0);
    /**
     * removeCmd is the only command with priority 6. Among BACK commands it therefore ranks after
     * those at priority 0 and 1.
     */
    public static Command removeCmd = new Command("Remove", Command.BACK, 6);
    public static Command addPlaylistCmd = new Command("Add Playlist", Command.SCREEN, 0);
    public static Command playlistCmd = new Command("Playlist", Command.SCREEN, 0);
    public static Command streamCmd = new Command("Stream", Command.SCREEN, 0);
    public static Command podcastCmd = new Command("Podcast", Command.SCREEN, 0);
    public static Command selectCmd = new Command("Select", Command.BACK, 0);
    /**
     * Priority 1 ranks deselectCmd just behind BACK commands at priority 0, such as selectCmd.
     */
    public static Command deselectCmd = new Command("Deselect", Command.BACK, 1); 
    public static Command renameCmd = new Command("Rename", Command.SCREEN, 0);
    public static Command refreshCmd = new Command("Refresh", Command.SCREEN, 0);
    /**
     * These four are OK-typed, so the device presents them as the screen's positive action rather
     * than as a menu item.
     */
    public static Command allCmd = new Command("All", Command.OK, 0);
    public static Command asListCmd = new Command("as list", Command.OK, 0);
    public static Command singleCmd = new Command("Single", Command.OK, 0);
    public static Command openCmd = new Command("Open", Command.OK, 0);
    public static Command allToNewListCmd = new Command("All to new list", Command.SCREEN, 0);
    public static Command queueCmd = new Command("Queue", Command.SCREEN, 0);
    public static Command agreeCmd = new Command("Agree", Command.SCREEN, 0);
    public static Command disagreeCmd = new Command("Disagree", Command.EXIT, 0);
    
}
