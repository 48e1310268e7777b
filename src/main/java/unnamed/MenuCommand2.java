package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuCommand2 extends Command {
    public String url;
    public byte type;
    
    public MenuCommand2( MediaItem2 item ) {
        // Uses the item's category as the label, with priority 99 among OK commands.
        super( item.getCategory(), Command.OK, 99);
        this.type = item.getLinkType();
        this.url = item.getLink();
    }
}
