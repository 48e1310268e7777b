package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Base class for a player. It tracks the current item, playing time and state, and tells listeners
 * about every state change.
 */
public abstract class PlaybackItem
{
    public StreamBuffer streamBuffer;
    private PlaylistManager manager;
    public MediaItem currentItem;

    // playing time in milliseconds accumulated before the current run
    public long playedMillis= 0;
    // time the current run started, 0 when not running
    public long startMillis= 0;

    private Vector listeners;

    /**
     * State codes used here are 0, 1, 2 and 4. Code 1 is the initial state and is treated as IDLE.
     */
    public byte state= 1;

    public PlaybackItem()
    {
        listeners= new Vector();
    }
    
    /**
     * Duplicate listeners are ignored, so each one is notified once per change, in the order it
     * was added.
     */
    public final void addListener(ItemListener listener)
    {
        if (!listeners.contains(listener)) listeners.addElement(listener);
    }
    
    public final void setState(byte state, MediaItem currentItem)
    {
        this.state= state;

        Enumeration listenerEnum= listeners.elements();

        while (listenerEnum.hasMoreElements())
        {
            ItemListener listener= (ItemListener) listenerEnum.nextElement();

            listener.onEvent(state, currentItem);
        }
    }

    public final void setManager(PlaylistManager manager)
    {
        this.manager= manager;
    }

    /**
     * Because playedMillis is recomputed right after startMillis is set, the difference added is
     * about 0 ms.
     */
    public final void start()
    {
        startMillis = System.currentTimeMillis();
        
        playedMillis = System.currentTimeMillis() - startMillis + playedMillis;
        onStart();
        setState((byte)0, currentItem);
    }

    public abstract void onStart();

    /**
     * Returns 1 when the manager has no previous item. Otherwise it returns the result of play.
     */
    public final int playPrevious()
    {
        MediaItem item = manager.getPreviousItem(currentItem);

        Log.log("XMX79XMX"+item);

        if (item == null)
        {
            return 1;
        }
        return play(item);
    }

    /**
     * With noCycle, a null item returns 1. Without it, play(null) replays the current item.
     */
    public final int playNext(boolean noCycle)
    {
        Log.log("XMX80XMX"+currentItem+"XMX81XMX"+this);

        MediaItem item= manager.getNextItem(currentItem);

        Log.log("XMX82XMX"+item);

        if (item == null)
        {
           if (noCycle)
           {
               return 1;
           }
        }
        return play(item);
    }

    // get remaining time formatted for display
    public final String getTimeText()
    {
        if (currentItem==null)
        {
            return "--:--";
        }
        
        // stream types show the saved time instead of a countdown
        if (currentItem.dataType==2 || currentItem.dataType==5)
        {
            return UrlCodec.formatSize(Mp3Settings.streamedBytes);
        }

        // Holds the remaining seconds. For example, duration 200 and 75 s elapsed gives 125, shown
        // as "02:05".
        int elapsed= getDuration() - getElapsedSeconds();

        if (elapsed < 0) return "00:00";

        int min= elapsed / 60;
        int sec= elapsed % 60;
        return (min < 10 ? "0":"") + min + ":" + (sec < 10 ? "0":"") + sec;
    }

    // get a textual description of progress
    public final String getProgressText()
    {
        if (currentItem==null)
        {
            return "--:--";
        }

        if (currentItem.dataType==2)
        {
            return streamBuffer!=null ? streamBuffer.getBufferPercent() + "%" : "0%";
        }

        int total= getElapsedSeconds();
        int min= total / 60;
        int secs= total % 60;

        return (min < 10 ? "0" : "") + min + ":" + (secs < 10 ? "0" : "") + secs;
    }

    public final int play(MediaItem item)
    {
        // Stopping first resets both timing fields, so each play counts time from zero.
        stop();

        if (item == null && currentItem == null)
        {
            Log.log("XMX83XMX");

            // With no item and nothing current, play asks for the item after null, which is the
            // first playable one.
            return playNext(true);
        }
        else
        {
            if (item!=null)
            {
                // A null item keeps the current one. doPlay still receives the null argument.
                currentItem = item;
            }
        }

        if (currentItem.pid==-10)
        {
            Playlist fastTrack = manager.getPlaylistById(-10);
            fastTrack.removeItem(currentItem);
        }

        Log.log("XMX84XMX"+currentItem+"XMX85XMX"+this);

        setState((byte)4, currentItem);

        // this should be overriden by each subclass
        int result = doPlay(item);

        if (result == 0)
        {
            playedMillis = 0;
            setState((byte)0, currentItem);

            // startMillis is set only after a successful doPlay, so a failed play leaves the
            // elapsed time at zero.
            if (startMillis==0) startMillis= System.currentTimeMillis();
        }
        else
        {
            setState((byte)1, currentItem);
        }

        return result;
    }

    // should initialize individual player; play from scratch
    protected abstract int doPlay(MediaItem value);

    public final void stop()
    {
        Log.log("XMX86XMX");

        startMillis= 0;
        playedMillis= 0;

        doStop(true);

        // state can remain IDLE if player wasn't started, otherwise set STATE
        if (currentItem!=null && state!=1)
        {
            setState((byte)1, currentItem);
        }
    }

    // should stop playing and wind up to initial state
    protected abstract void doStop(boolean force);

    public final void pause()
    {
        // Items of this type cannot pause. They are stopped, which resets their time to zero.
        if (currentItem instanceof Id3Tag3)
        {
            stop();
            return;
        }

        // Nothing is running, so there is no time to add and nothing to pause.
        if (startMillis == 0) return;

        Log.log("XMX87XMX");
        
        // Adds the time of the current run to the total before the run clock is cleared.
        playedMillis = System.currentTimeMillis() - startMillis + playedMillis;
        startMillis= 0;

        onPause();

        setState((byte)2, currentItem);
    }

    // should pause playing the individual component
    public abstract void onPause();

 
    public final void seekBackward()
    {
        Log.log("XMX88XMX");

        playedMillis += stepBackward();
    }

    // should step the player back and return the change in milliseconds
    public abstract long stepBackward();

    // step forward and add the change to the playing time
    public final void seekForward()
    {
        Log.log("XMX89XMX");

        playedMillis += stepForward();
    }

    // get amount of playing time to add to the accumulated time
    public abstract long stepForward();

    public abstract void volumeDown();

    public abstract void volumeUp();

    // total length of the current item in seconds
    public abstract int getDuration();

    /**
     * Adds the accumulated time to the running time. For example, 61500 ms played plus 2300 ms
     * running gives 63 seconds. The int casts wrap if the total is beyond about 24 days.
     */
    public final int getElapsedSeconds()
    {
        int msSinceStart= startMillis==0 ? 0 : (int)(System.currentTimeMillis()-startMillis);

        return ((int)playedMillis+msSinceStart)/1000;
    }

    public abstract long seek(long elapsed);

    public abstract String[] getSupportedContentTypes(String protocol);

    // return player-dependent state, if player is avarible in impl
    public abstract int getPlayerState();

}
