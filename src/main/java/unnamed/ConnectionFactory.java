package unnamed;

import java.io.IOException;

/**
 * Generator of various types of {@link Connection2}s
 */
public final class ConnectionFactory {
    public static TypeNormalizer modeNormalizer;

    /**
     * Try to open an http connection to given URL.
     * 
     * @param url
     *            The URL to connect to
     * @param accessMode
     *            Access mode
     * @return A {@link HttpResponse}
     */
    public static HttpResponse openHttp(String url, int accessMode) {
        // The requested mode is mapped through the shared mode normalizer, which must be set
        // before any call.
        int mode = modeNormalizer.normalize(accessMode);
        // add the protocol if it is missing
        if (!url.startsWith("http://")) {
            url = "http://" + url;
        }
        return new HttpResponse(url, mode);
    }

    /**
     * Open a local file
     * 
     * @param url
     *            The file URL or path
     * @param accessMode
     *            Access mode
     * @return The file connection
     * @throws IOException
     *             If file not accessible
     */
    public static LocalFile openFile(String url, int accessMode)
            throws IOException {
        int mode = modeNormalizer.normalize(accessMode);
        String protocol;
        if (url.startsWith("file:///")) {
            url = url.substring(8);
            protocol = "file:///";
        } else {
            if (url.startsWith("file://")) {
                url = url.substring(7);
            }
            protocol = "file://";
        }
        
      
        return new LocalFile(protocol + url, mode);

    }
}
