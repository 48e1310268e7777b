/*
 * A media item of kind 3 whose path doubles as its title; the url constructor sets contentType
 * from the file extension, and the display string is the last path segment.
 */
package unnamed;

/**
 * A representation of video track.
 */
public final class VideoFile extends MediaItem {
    
    public VideoFile() {
        super((byte) 3);
    }
    
    public VideoFile(String url) {
        super((byte) 3, url);
        // "clip.mp4" yields "mp4" and so "video/mp4"; with no dot, lastIndexOf gives -1 and the
        // whole url is looked up, which gives "" unless it matches exactly.
        int dot = url.lastIndexOf('.');
        contentType = mimeTypeFor(url.substring(dot + 1));
    }
    public static String mimeTypeFor(String type) {
        // Matching is case-sensitive, so "MP4" falls through to "".
        if (type.equals("3gp") || type.equals("3gpp")) {
            return "video/3gpp";
        } else if (type.equals("mpg") || type.equals("mpeg")) {
            return "video/mpeg";
        } else if (type.equals("mp4")) {
            return "video/mp4";
        } else if (type.equals("wmv")) {
            return "video/x-ms-wmv";
        }
        return "";
    }
    
    public final String toDisplayString() {
        if (path.indexOf('/') != -1) {
            return path.substring(path.lastIndexOf('/') + 1);
        }
        return path;
    }
    
    public final MediaItem copy() {
        final MediaItem item = new VideoFile();
        // The new object starts empty and copyTo fills it with the base fields from this one.
        super.copyTo(item);
        return item;
    }
    
    public final String getTitle() {
        return path;
    }
    
    public final void readFrom(StreamHandle handle, long length) {
        
    }
}
