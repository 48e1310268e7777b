/*
 * Turns player state changes into RecordCache triggers keyed by the current track's artist, album
 * and title. onEvent reads the item's tags through readTags, picks a trigger flag from the state
 * and the item's data type, and passes both to RecordCache.fireTrigger. getCurrentTags applies the
 * same tag reading to the item the shared player currently holds, so screens can register with the
 * cache using the same three-field key.
 */
package unnamed;

public final class DirectoryFilter implements ItemListener {
    /**
     * State 0 selects the PLAYING triggers, 1 the STOPPED ones and 4 the OPENING ones; within
     * each, data type 1 picks the audio flag, 3 the video flag and anything else the other flag.
     * Any other state fires trigger 0.
     */
    public final  void onEvent(byte state, MediaItem item) {
        RecordCache cache = RecordCache.getInstance();
        // Tags are read before the switch, so a null item still fires, with an empty array.
        String[] fields = readTags(item);
        int trigger;
        switch(state) {
            case 0:
                if(item != null) {
                    switch(item.dataType) {
                        case 1:
                            trigger = MediaItem2.TRIGGER_AUDIO_PLAYING;
                            break;
                        case 3:
                            trigger = MediaItem2.TRIGGER_VIDEO_PLAYING;
                            break;
                        default:
                            trigger = MediaItem2.TRIGGER_OTHER_PLAYING;
                            break;
                    }
                    break;
                }
                // With no item the media kind is unknown, so all three PLAYING flags are OR-ed
                // together to reach listeners of any kind.
                trigger = MediaItem2.TRIGGER_OTHER_PLAYING | MediaItem2.TRIGGER_AUDIO_PLAYING | MediaItem2.TRIGGER_VIDEO_PLAYING;
               break;
            case 1:
                if(item != null) {
                    switch(item.dataType) {
                        case 1:
                            trigger = MediaItem2.TRIGGER_AUDIO_STOPPED;
                            break;
                        case 3:
                            trigger = MediaItem2.TRIGGER_VIDEO_STOPPED;
                            break;
                        default:
                            trigger = MediaItem2.TRIGGER_OTHER_STOPPED;
                            break;
                    }
                    break;
                }
                trigger = MediaItem2.TRIGGER_OTHER_STOPPED | MediaItem2.TRIGGER_AUDIO_STOPPED | MediaItem2.TRIGGER_VIDEO_STOPPED;
                break;
            case 4:
                if(item != null) {
                    switch(item.dataType) {
                        case 1:
                            trigger = MediaItem2.TRIGGER_AUDIO_OPENING;
                            break;
                        case 3:
                            trigger = MediaItem2.TRIGGER_VIDEO_OPENING;
                            break;
                        default:
                            trigger = MediaItem2.TRIGGER_OTHER_OPENING;
                            break;
                    }
                    break;
                }
                trigger = MediaItem2.TRIGGER_OTHER_OPENING | MediaItem2.TRIGGER_AUDIO_OPENING | MediaItem2.TRIGGER_VIDEO_OPENING;
                break;
            default:
                trigger = 0;
                break;
        }
        cache.fireTrigger(fields, trigger);
    }

    /**
     * Returns an empty array when the item or its tags are missing, otherwise exactly three
     * entries (artist, album, title), each set to an empty string when absent so no slot is null.
     */
    private static String[] readTags(MediaItem item) {
        String[] fields;
        if(item != null && item.tags != null) {
            fields = new String[3];
            TagData attrs = item.tags;
            // Artist comes from TPE1, or from TOPE when TPE1 is absent.
            if(attrs.getString("TPE1") != null) {
                fields[0] = attrs.getString("TPE1");
            } else if(attrs.getString("TOPE") != null) {
                fields[0] = attrs.getString("TOPE");
            }else {
                fields[0] = "";
            }
            if(attrs.getString("TALB") != null) {
                fields[1] = attrs.getString("TALB");
            } else {
                fields[1] = "";
            }
            if(attrs.getString("TIT2") != null) {
                fields[2] = attrs.getString("TIT2");
            } else {
                fields[2] = "";
            }
        } else {
            fields = new String[0];
        }
        return fields;
    }

    public static String[] getCurrentTags() {
        AppContext2 context = AppContext2.instance;
        return readTags(context.player.currentItem);
    }
}
