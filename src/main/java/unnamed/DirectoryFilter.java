package unnamed;

/**
 * Turns a play-state event into part-type flags and passes them with the current item's artist,
 * album and title to the record cache.
 */
public final class DirectoryFilter implements ItemListener {
    public final  void onEvent(byte state, MediaItem item) {
        RecordCache cache = RecordCache.getInstance();
        String[] fields = readTags(item);
        int partType;
        // States 0, 1 and 4 each pick one flag by data type 1, 3 or other; with no item, the three
        // flags of that state are combined. Other states give 0.
        switch(state) {
            case 0:
                if(item != null) {
                    switch(item.dataType) {
                        case 1:
                            partType = MediaItem2.FLAG_C_4;
                            break;
                        case 3:
                            partType = MediaItem2.FLAG_C_32;
                            break;
                        default:
                            partType = MediaItem2.FLAG_C_256;
                            break;
                    }
                    break;
                }
                partType = MediaItem2.FLAG_C_256 | MediaItem2.FLAG_C_4 | MediaItem2.FLAG_C_32;
               break;
            case 1:
                if(item != null) {
                    switch(item.dataType) {
                        case 1:
                            partType = MediaItem2.FLAG_C_1;
                            break;
                        case 3:
                            partType = MediaItem2.FLAG_C_8;
                            break;
                        default:
                            partType = MediaItem2.FLAG_C_64;
                            break;
                    }
                    break;
                }
                partType = MediaItem2.FLAG_C_64 | MediaItem2.FLAG_C_1 | MediaItem2.FLAG_C_8;
                break;
            case 4:
                if(item != null) {
                    switch(item.dataType) {
                        case 1:
                            partType = MediaItem2.FLAG_C_2;
                            break;
                        case 3:
                            partType = MediaItem2.FLAG_C_16;
                            break;
                        default:
                            partType = MediaItem2.FLAG_C_128;
                            break;
                    }
                    break;
                }
                partType = MediaItem2.FLAG_C_128 | MediaItem2.FLAG_C_2 | MediaItem2.FLAG_C_16;
                break;
            default:
                partType = 0;
                break;
        }
        cache.notifyListener(fields, partType);
    }

    /**
     * Artist comes from TPE1, else TOPE; album from TALB; title from TIT2. Missing tags become
     * empty strings, and with no item or no tags the array is empty.
     */
    private static String[] readTags(MediaItem item) {
        String[] fields;
        if(item != null && item.source != null) {
            fields = new String[3];
            TagData attrs = item.source;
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

    public static String[] getDefaultTags() {
        AppContext2 context = AppContext2.instance;
        return readTags(context.display.currentItem);
    }
}
