/*
 * Adds a directory entry to the library in the background and then reports the outcome. It shows a
 * wait screen first. It then either parses the entry's URL as a podcast feed and adds each channel
 * to the playlist with id 3, or imports the entry as a stream. Finally it swaps the wait screen
 * for a confirm dialog that shows the result message.
 */
package unnamed;

final class AddToLibraryTask implements Runnable {
    private final ScrollPanel waitScreen;

    private final Metadata item;

    private final DirectoryScreen screen;

    AddToLibraryTask(DirectoryScreen screen,
            ScrollPanel waitScreen, Metadata item) {
        this.screen = screen;
        this.waitScreen = waitScreen;
        this.item = item;
    }

    public void run() {
        // The wait screen stays up while the feed parse or stream import blocks, and it is removed
        // just before the result dialog is pushed.
        BaseScreen.pushScreen(waitScreen);
        MediaItem importedItem;

        // This failure text stays unless at least one channel is added or addStream returns
        // non-null, so a missing podcasts playlist or an empty feed also reports failure.
        String str = "Couldn't add item";

        Log.log((Object) ("XMX250XMX" + item.kind));
        // typeNames[0] in kind marks a podcast feed, which goes to the podcasts playlist;
        // anything else is added as a stream.
        if (StationDirectory.typeNames[0].equals(item.kind)) {

            // import podcasts
            PodcastChannel[] imported = PodcastLoader.getInstance().parseFeed(item.url, null);
            AppContext2 context = AppContext2.instance;
            Playlist podcasts = context.playlists
                    .getPlaylistById(3);
            if (podcasts != null) {
                for (int i = 0; imported != null && i < imported.length; i++) {
                    podcasts.addItem(imported[i], true);
                    str = "Added " + item.title + " to Podcasts";
                }
            }
        } else if (((importedItem = Importer.addStream(item.url, item.title)) != null)) {
            str = "Added " + item.title + " to Streams";
        }

        // give feedback:
        BaseScreen.removeScreen(this.waitScreen);
        // The dialog is 4/5 of the screen width and 2/3 of its height, so a 240x320 screen gives
        // 192x213.
        TextListPanel dialog = new TextListPanel(str, screen
                        .getWidth() * 4 / 5,
                screen.getHeight() * 2 / 3);
        dialog.setCommands(Commands.confirmCmd, null);
        dialog.setCommandListener(new BackListener(this, dialog));
        BaseScreen.pushScreen(dialog);
        // Calling serviceRepaints after repaint makes the dialog draw now instead of at some later
        // repaint.
        screen.repaint();
        screen.serviceRepaints();
    }
}
