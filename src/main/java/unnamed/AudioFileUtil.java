/*
 * Tells whether a file name has an mp3 or mpeg3 extension, taken after the last dot and compared
 * case-insensitively; "Song.MP3" matches, while "song.mp3.txt" and names without a dot do not.
 */
package unnamed;

public final class AudioFileUtil {
    static {
        StringBuffer sb;
        (sb = new StringBuffer()).append(".()");
        sb.append("abcdefghijklmnopqrstuvwxyz");
        sb.append("_-");
        sb.append("1234567890");
        sb.append("/");
        sb.toString();
    }

    public static boolean isMp3File(String fileName) {
        if (fileName.indexOf('.') != -1) {
            String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
            String lowerExtension = extension.toLowerCase();
            if (lowerExtension.equals("mp3") || lowerExtension.equals("mpeg3")) {
                return true;
            }
        }

        return false;
    }
}
