/*
 * An OK command with priority 99, labelled with the item's category, that carries the item's link
 * and link type for whoever handles it.
 */
package unnamed;

import javax.microedition.lcdui.Command;

public final class MenuCommand2 extends Command {
    public String link;
    public byte linkType;
    
    public MenuCommand2( MediaItem2 item ) {
        super( item.getCategory(), Command.OK, 99);
        this.linkType = item.getLinkType();
        this.link = item.getLink();
    }
}
