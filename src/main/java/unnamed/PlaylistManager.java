/*
 * Keeps a tree of playlists under a root with id 0, plus an ordered list of open playlists that
 * drives track navigation. Opening or closing a playlist cascades to the playlists nested in it
 * and records each change through Mp3Settings. getNextItem and getPreviousItem try, in turn, the
 * FastTrack queue (id -10), a random draw when Mp3Settings.random is set, the item's own playlist
 * (found from its pid), and then the neighbouring open playlists. Lookups go through
 * getPlaylistById, so every playlist a navigated item names in pid must be reachable from the
 * root. getStoredCount reads a separate record store.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

public final class PlaylistManager
{
    /**
     * Record store that getStoredCount opens.
     */
    private static String storeName = "mp3testStore";

    private PlaylistScreen screen;

    private Playlist rootPlaylist;
    /**
     * Order matters for navigation: open adds nested playlists before their parent, so opening A
     * that holds B gives [B, A].
     */
    private Vector openPlaylists;
    private Playlist currentPlaylist;

    public PlaylistManager()
    {
        Log.log("XMX98XMX");

        rootPlaylist = new Playlist("Base");
        rootPlaylist.setId(0);

        openPlaylists = new Vector();

        // initial state
        currentPlaylist = rootPlaylist;
    }

    public final void setScreen(PlaylistScreen screen)
    {
        this.screen= screen;
    }

    public final boolean isOpen(Playlist subject)
    {
        return openPlaylists.contains(subject);
    }

    /**
     * Built-in ids are refused before any recursion, so their nested playlists are not opened
     * through them either. A playlist already in the list is skipped. If persisting the id fails,
     * the trace is printed and the playlist stays open in memory.
     */
    public final void open(Playlist playlist)
    {
        // built-in playlists are never opened
        if (playlist.id == -10
            || playlist.id == 0
            || playlist.id == 3
            || playlist.id == 2
        )
        {
            return;
        }

        PlaylistIterator subIter = playlist.getChildren().iterator();
        while (subIter.hasNext())
        {
            MediaItem subItem = (MediaItem)subIter.next();

            if (subItem instanceof Playlist)
            {
                open((Playlist)subItem);
            }
        }

        if (!openPlaylists.contains(playlist))
        {
            openPlaylists.addElement(playlist);

            try
            {
                Mp3Settings.addOpenPlaylist(playlist.id);
            }
            catch (StoreException se)
            {
                se.printStackTrace();
            }

            Log.log("XMX101XMX"+playlist.id+"XMX102XMX"+playlist.name);
        }
    }

    /**
     * Does nothing unless the playlist is open; nested playlists are closed first, each one
     * removed and recorded through Mp3Settings.removeOpenPlaylist.
     */
    public final void close(Playlist playlist)
    {
        if (openPlaylists.contains(playlist))
        {
            PlaylistIterator subIter = playlist.getChildren().iterator();
            while (subIter.hasNext())
            {
                MediaItem subItem = (MediaItem)subIter.next();

                if (subItem instanceof Playlist)
                {
                    close((Playlist)subItem);
                }
            }

            openPlaylists.removeElement(playlist);

            try
            {
                Mp3Settings.removeOpenPlaylist(playlist.id);
            }
            catch (StoreException se)
            {
                se.printStackTrace();
            }

            Log.log("XMX103XMX"+playlist.id+"XMX104XMX"+playlist.name);
        }
    }

    public final boolean isPlaylistOpen(Playlist playlist)
    {
        return openPlaylists.contains(playlist);
    }

    public final Playlist getPlaylistById(int id)
    {
        Log.log("XMX105XMX"+id);

        if (id == 0)
        {
            return rootPlaylist;
        }

        Playlist p = findPlaylistById(rootPlaylist, id);

        return p;
    }

    /**
     * Depth-first search in index order that checks each child playlist's id before descending
     * into it and returns the first match, or null when no playlist in the subtree has the id.
     */
    private Playlist findPlaylistById(Playlist home, int id)
    {
        if (home.id == id)
        {
          return home;
        }

        Playlist p;
        MediaItem item;

        for (int i=0; i<home.size(); i++)
        {
            item= home.getItem(i);

            if (item instanceof Playlist)
            {
                Log.log("XMX106XMX"+home.name+"XMX107XMX"+item.id);

                if (item.id==id)
                {
                     return (Playlist)item;
                }

                if ((p=findPlaylistById((Playlist)item, id))!=null)
                {
                     return p;
                }
            }
        }

        return null;
    }

    public final void setCurrentPlaylist(Playlist value)
    {
        synchronized (currentPlaylist)
        {
            currentPlaylist=value;
        }
    }

    public final Playlist getCurrentPlaylist()
    {
        Playlist playlist;
        synchronized(currentPlaylist)
        {
            playlist=currentPlaylist;
        }

        return playlist;
    }

    /**
     * With stay false and the current playlist being Local Files (id 1), the screen selection
     * decides: a selected Playlist is returned, while a track or a negative index returns the
     * current playlist. In every other case the current playlist is returned, except the root,
     * which is swapped for playlist 1.
     */
    public final Playlist selectPlaylist(boolean stay)
    {
        Log.log("XMX108XMX"+stay+"XMX109XMX"+currentPlaylist.name);

        Playlist playlist=null;

        synchronized (currentPlaylist)
        {
            playlist= currentPlaylist;

            if (currentPlaylist.id!=1
                || stay)
            {
                if (playlist.id==0)
                {
                    playlist= getPlaylistById(1);
                }
            }
            else
            {
                // use the selected entry if it is a playlist
                if (screen.getCurrentIndex()>=0)
                {
                    MediaItem selectedItem= currentPlaylist.getItem(screen.getCurrentIndex());

                    if (selectedItem instanceof Playlist)
                    {
                        playlist= (Playlist)selectedItem;
                    }
                    else
                    {
                        playlist=currentPlaylist;
                    }
                }
                else
                {
                    playlist=currentPlaylist;
                }
            }
        }

        return playlist;
    }

    /**
     * Ids -10, 2 and 3 match ids that open refuses, so of these four only Local Files can enter
     * the open list.
     */
    public final void createDefaultPlaylists()
    {
        Playlist localFiles = new Playlist(1, "Local Files");
        localFiles.pid = 0;

        rootPlaylist.addItem(localFiles, false);

        Playlist streamsTracks = new Playlist(2, "Streams");
        streamsTracks.name = "Streams";
        streamsTracks.pid = 0;
        rootPlaylist.addItem(streamsTracks, false);

        Playlist podcastTracks = new Playlist(3, "Podcasts");
        podcastTracks.name = "Podcasts";
        podcastTracks.pid = 0;
        rootPlaylist.addItem(podcastTracks, false);

        Playlist fasttrack = new Playlist(-10, "FastTrack");
        rootPlaylist.addItem(fasttrack, false);

        Log.log("XMX99XMX"+rootPlaylist.size()+"XMX100XMX");
    }

    /**
     * Works bottom-up so nested playlists are closed before their parent; only a playlist whose
     * pid is 0 is detached from the root, while deeper ones stay inside their parent's item list.
     */
    public final void removePlaylist(Playlist playlist)
    {
        try
        {
            PlaylistIterator subIter = playlist.getChildren().iterator();
            while (subIter.hasNext())
            {
                MediaItem subItem = (MediaItem)subIter.next();

                if (subItem instanceof Playlist)
                {
                    removePlaylist((Playlist)subItem);
                }
            }

            // mark playlist as closed
            close(playlist);

            if (playlist.pid == 0)
                rootPlaylist.removeItem(playlist);

            openPlaylists.removeElement(playlist);
        }
        catch (StoreException se)
        {
            se.printStackTrace();
        }
    }

    /**
     * The FastTrack queue is the playlist with id -10. Any queued FastTrack entry
     * always wins.
     */
    public synchronized final MediaItem getPreviousItem(MediaItem item)
    {
        if (item == null)
        {
            return getFirstPlayable();
        }

        Playlist fastTrack= getPlaylistById(-10);
        Playlist playlist= getPlaylistById(item.pid);

        // When the current item itself came from FastTrack it is dropped, so the head returned
        // next is the following queued entry.
        if (!fastTrack.isEmpty())
        {
            if (playlist == fastTrack)
            {
                fastTrack.removeItem(item);
            }

            if (!fastTrack.isEmpty())
            {
                return fastTrack.getItem(0);
            }
        }

        if (openPlaylists.isEmpty())
        {
            Log.log("XMX110XMX");

            return null;
        }

        if (Mp3Settings.random)
        {
            // Draws again whenever a nested playlist is drawn, so only tracks or null come back.
            item = pickRandomItem();

            // make sure it's a track and not a container
            while (item != null && item instanceof Playlist)
            {
                Log.log("XMX111XMX");

                item = pickRandomItem();
            }

            return item;
        }

        int index = playlist.indexOf(item);

        // Index 0 or -1 (item not found) falls through to the search across open playlists.
        if (index > 0)
        {
            return playlist.getItem(index - 1);
        }

        // Returns the last entry of the open playlist just before the item's playlist; for open
        // list [X, Y] and the first track of Y, that is X's last entry, unless it is a playlist,
        // and null when Y is first.
        Enumeration openPlaylistEnum = openPlaylists.elements();

        Playlist previousPlaylist = null;

        while (openPlaylistEnum.hasMoreElements())
        {
            Playlist openPlaylist = (Playlist)openPlaylistEnum.nextElement();
            if (previousPlaylist != null && openPlaylist == playlist
                && !(previousPlaylist.getItem(previousPlaylist.size() - 1) instanceof Playlist))
            {
                return previousPlaylist.getItem(previousPlaylist.size() - 1);
            }
            previousPlaylist = openPlaylist;
        }

        return null;
    }

    // first playable item from FastTrack or the open playlists
    private MediaItem getFirstPlayable()
    {
        Playlist fastTrack= getPlaylistById(-10);

        Log.log("XMX112XMX"+fastTrack);

        if (!fastTrack.isEmpty())
        {
            return fastTrack.getItem(0);
        }

        MediaItem item= null;

        Log.log("XMX113XMX"+openPlaylists);

        if (!openPlaylists.isEmpty())
        {
            {
                Playlist openPlaylist;
                // Scans in open order, so with [B, A] a track in B wins over one in A.
                for (int i=0; i<openPlaylists.size(); i++)
                {
                    openPlaylist= (Playlist)openPlaylists.elementAt(i);

                    System.out.println("Playlist:"+openPlaylist.name+" id:"+openPlaylist.id+" pid="+openPlaylist.pid);

                    if ((item=openPlaylist.firstPlayable())!=null)
                    {
                        return item;
                    }
                }
            }
        }

        return null;
    }

    // next playable item after the given one; containers are skipped
    public synchronized final MediaItem getNextItem(MediaItem item)
    {
        Log.log("XMX114XMX"+item+"XMX115XMX"+Mp3Settings.random+"XMX116XMX"+Mp3Settings.repeat);

        if (item == null)
        {
            return getFirstPlayable();
        }

        Playlist fastTrack= getPlaylistById(-10);
        Playlist playlist= getPlaylistById(item.pid);

        Log.log("XMX117XMX"+playlist.name);

        // The head is returned without being removed; PlaybackItem.play removes an item whose pid
        // is -10 when it starts, which moves the queue along.
        if (!fastTrack.isEmpty())
        {
            Log.log("XMX118XMX");

            if (!fastTrack.isEmpty())
            {
                item= fastTrack.getItem(0);

                Log.log("XMX119XMX"+item.getTitle());

                return item;
            }
        }

        if (openPlaylists.isEmpty())
        {
            Log.log("XMX120XMX");

            return null;
        }

        if (Mp3Settings.random)
        {
            while ((item = pickRandomItem())!=null && (item instanceof Playlist))
            {
                Log.log("XMX121XMX");
            }

            Log.log("XMX122XMX"+(item == null ? null : item.getTitle()));

            return item;
        }

        // Skips nested playlists: for entries [t0, P, t2] and item t0, idx 0 reaches P, moves on
        // and returns t2.
        if (openPlaylists.contains(playlist))
        {
            int idx = playlist.indexOf(item);

            Log.log("XMX123XMX"+idx);

            // if there is next item at current level, return it
            while (idx != -1 && idx < playlist.size()-1)
            {
                item = playlist.getItem(idx+1);

                if (item != null && !(item instanceof Playlist))
                {
                    Log.log("XMX124XMX"+item.getTitle());

                    return item;
                }

                idx++;
            }
        }

        Enumeration openPlaylistEnum= openPlaylists.elements();
        Playlist openPlaylist;
        Playlist firstOpenPlaylist;

        // An item whose playlist is FastTrack matches the first open playlist, so the search
        // continues from the second open playlist onward.
        while (openPlaylistEnum.hasMoreElements())
        {
            openPlaylist = (Playlist)openPlaylistEnum.nextElement();

            // if contained playlist found, select next in order item from next subject
            if (openPlaylist.equals(playlist) || playlist.id==-10)
            {
                // last open playlist: start again from its first item
                if (!openPlaylistEnum.hasMoreElements())
                {
                    return openPlaylist.firstPlayable();
                }

                // Open playlists with no playable item are passed over until one yields a track.
                while (openPlaylistEnum.hasMoreElements())
                {
                    firstOpenPlaylist= (Playlist)openPlaylistEnum.nextElement();

                    if ((item = firstOpenPlaylist.firstPlayable())!=null)
                    {
                        Log.log("XMX125XMX"+openPlaylist.name+"XMX126XMX"+item.getTitle());

                        return item;
                    }
                }
            }
        }

        // With repeat set, the search wraps round to the first playable item of any open
        // playlist.
        if (Mp3Settings.repeat)
        {
            // return first playable item of the open playlists
            openPlaylistEnum = openPlaylists.elements();
            while (openPlaylistEnum.hasMoreElements())
            {
                if ((item = ((Playlist)openPlaylistEnum.nextElement()).firstPlayable())!=null)
                {
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Null when the open playlists hold no track to draw, as when they are empty or hold only
     * playlists. Math.abs turns a negative remainder positive. For example, with sizes 3 and 5,
     * seed 4 gives item 1 of the second playlist.
     */
    private MediaItem pickRandomItem()
    {
        // Counts every entry, nested playlists included, so a draw can land on a Playlist and the
        // callers then draw again.
        Enumeration openPlaylistEnum = openPlaylists.elements();
        int totalSize = 0;
        while(openPlaylistEnum.hasMoreElements())
        {
            totalSize += ((Playlist)openPlaylistEnum.nextElement()).size();
        }
        // Returning null when getFirstPlayable finds nothing ends the redraw loops in both
        // navigation methods instead of drawing forever.
        if (totalSize == 0 || getFirstPlayable() == null)
        {
            return null;
        }
        // A new generator seeded with the clock is made on each call.
        Random generator = new Random(System.currentTimeMillis());
        int seed = Math.abs(generator.nextInt() % totalSize);
        openPlaylistEnum = openPlaylists.elements();
        while(openPlaylistEnum.hasMoreElements())
        {
            Playlist openPlaylist = (Playlist)openPlaylistEnum.nextElement();
            int diff = seed - openPlaylist.size();
            if (diff < 0)
            {
                return openPlaylist.getItem(seed);
            }
            else
            {
                seed -= openPlaylist.size();
            }
        }
        return null;
    }

    /**
     * Opens the store, creating it if needed, and reports its nextRecordId; a StoreException gives
     * -1.
     */
    public static int getStoredCount()
    {
        try
        {
            RecordStoreWrapper store = LocalStorage.openStore(storeName, true);
            int result = store.nextRecordId();
            LocalStorage.closeStore(storeName);
            return result;
        }
        catch(StoreException se)
        {
            se.printStackTrace();
            return -1;
        }
    }
}
