package unnamed;

import javax.microedition.lcdui.Canvas;

final class AddToLibraryTask implements Runnable {
    private final ScrollPanel waitScreen;

    private final Metadata item;

    private final DirectoryScreen canvas;

    AddToLibraryTask(DirectoryScreen directoryScreen,
            ScrollPanel middleInfoPanel, Metadata item2) {
        canvas = directoryScreen;
        waitScreen = middleInfoPanel;
        item = item2;
    }

    public void run() {
        BaseScreen.pushScreen(waitScreen);
        MediaItem importedItem;

        String str = "Couldn't add item";

        Log.log((Object) ("XMX250XMX" + item.kind));
        // typeNames[0] in imageUrl marks a podcast feed, which goes to the podcasts playlist;
        // anything else is added as a stream.
        if (StationDirectory.typeNames[0].equals(item.kind)) {

            // import podcasts
            PodcastChannel[] imported = PodcastLoader.getInstance().parseFeed(item.url, null);
            AppContext2 context = AppContext2.instance;
            Playlist importMenu = context.playlists
                    .getPlaylistById(3);
            if (importMenu != null) {
                // The message changes only when at least one channel was imported into playlist 3.
                for (int i = 0; imported != null && i < imported.length; i++) {
                    importMenu.addItem(imported[i], true);
                    str = "Added " + item.title + " to Podcasts";
                }
            }
        } else if (((importedItem = Importer.addStream(item.url, item.title)) != null)) {
            str = "Added " + item.title + " to Streams";
        }

        // give feedback:
        BaseScreen.removeScreen(this.waitScreen);
        TextListPanel dialog = new TextListPanel(str, canvas
                        .getWidth() * 4 / 5,
                canvas.getHeight() * 2 / 3);
        dialog.setCommands(Commands.confirmCmd, null);
        dialog.setCommandListener(new BackListener(this, dialog));
        BaseScreen.pushScreen(dialog);
        ((Canvas) canvas).repaint();
        ((Canvas) canvas).serviceRepaints();
    }
}
