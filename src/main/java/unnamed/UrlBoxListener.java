/*
 * Handles a text box used to edit a TextFieldItem: the confirm command copies the box's text into
 * the item, and every command, confirm or not, returns the display to the directory screen.
 */
package unnamed;

import fi.seldato.player.javame.Mp3Player;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

final class UrlBoxListener implements CommandListener {
    
    private final TextFieldItem item;
    private final DirectoryScreen screen;
    
    UrlBoxListener(DirectoryScreen screen, TextFieldItem item) {
        super();
        this.screen = screen;
        this.item = item;
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == Commands.confirmCmd) {
            // d is cast without a check, so this listener must be set only on a TextBox.
            TextBox box = (TextBox) d;
            item.setText(box.getString());
        }
        Mp3Player.display.setCurrent(screen);
    }
}
