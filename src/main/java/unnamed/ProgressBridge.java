/*
 * Only a call with percent 100 shows anything: a text panel whose confirm command goes to the
 * loader's owner screen. Cancellation follows owner.cancelled.
 */
package unnamed;

/**
 * A Selection Listener that shows its final
 * message in a popup
 *
 */
final class ProgressBridge implements SelectionListener {
    
    private final PlaylistLoader loader;
    
    ProgressBridge(PlaylistLoader loader) {
        super();
        this.loader = loader;
    }
    public final void onProgress(String message, int percent) {
        if (percent == 100) {
            // Width times 4/5 and height times 3/5: a 240x320 owner gives a 192 by 192 panel.
            final ScrollPanel scroller = new TextListPanel(message,(loader.owner.getWidth()<<2)/5,(loader.owner.getHeight()*3/5));
            scroller.setCommands(Commands.confirmCmd, null);
            scroller.setCommandListener(loader.owner);
            BaseScreen.pushScreen( scroller );
        }
    }
    public final boolean isCancelled() {
        return loader.owner.cancelled;
    }
}
