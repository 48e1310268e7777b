package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/**
 * This class downloads and parses the podcast feeds. 
 * 
 */
public final class PodcastLoader {
    /**
     * Lazily created singleton without synchronization; concurrent first calls may each build an
     * instance.
     */
    private static PodcastLoader instance;
    
    private PodcastLoader() {
        super();
    }
    public static PodcastLoader getInstance() {
        if (instance == null) {
            instance = new PodcastLoader();
        }
        return instance;
    }
    /**
     * Downloads the feed xml from the url and parses it into channels
     * @param url the url where the podcast xml is located (http...)
     * @param progress a callback for download progress (can be null)
     * @return the channels and items for the url 
     */
    public final PodcastChannel[] parseFeed(String url,  SelectionListener progress) {
        Log.log("XMX321XMX"+url);
        try {
            final HttpResponse response = ConnectionFactory.openHttp(url, 1);
            boolean xmlContent = false; 
            
            final String contentType = response.getHeader("Content-Type");
            if ((contentType != null) && (contentType.indexOf("xml") != -1)) {
                xmlContent = true;
            }
            if (!xmlContent) {
                Log.log("XMX336XMX"+contentType+"XMX337XMX");
            }
            if (xmlContent) {
                
                PodcastChannel[] feed = parseChannels( response, url, progress );
                // A feed with no channels returns null, the same as a cancelled load.
                if (feed.length == 0) {
                    return null;
                }
                // If the listener reports ready (cancel requested), the parsed feed is discarded
                // and null is returned.
                if (progress == null || !progress.isCancelled()) {
                    return feed;
                }
                return null;
            }
        } catch (IOException e) {

            e.printStackTrace();

            
        }
        // Reached on non-XML content or on an IOException; an empty array, unlike null, marks that
        // nothing was parsed.
        return new PodcastChannel[0];
    }
    /**
     * The whole body is read into memory before parsing, so a large feed may run out of memory;
     * that case is caught separately below.
     */
    private static PodcastChannel[] parseChannels(HttpResponse response, String url, SelectionListener progress) {
        try {
            InputStream inputStream = response.openInputStream();
            Log.log("XMX322XMX"+url+"XMX323XMX"+response.getHeader("XMX324XMX"));
            final byte[] body = HttpFetcher.readFully(inputStream);
            inputStream.close();
            // The response is closed here and again in the finally block, so close must tolerate a
            // second call.
            response.close();
            
            final String xml = new String(body, "UTF-8");
            final XmlNode node = XmlNode.parse(xml);
            Log.log("XMX325XMX"+node.getChildren().size()+ "XMX326XMX");
            final Vector channels = node.getChildrenByName("channel");
            Log.log("XMX327XMX"+channels.size()+ "XMX328XMX");
            PodcastChannel[] feed;
            feed = new PodcastChannel[channels.size()];
            if (channels.size() > 0) {
                for (int i = 0; i < channels.size(); i++) {
                    feed[i] = new PodcastChannel((XmlNode) channels.elementAt(i), url);
                    feed[i].loadItems((XmlNode) channels.elementAt(i));
                }
            }
            if (progress != null) {
                // Percent 100 marks the final message, which a ProgressBridge shows as a popup.
                progress.onProgress("Found "+channels.size()+" channels",100);
            }
            
            
            // Collects the raw byte buffer and XML text, which are no longer referenced, before
            // the channels are used.
            System.gc();
            return feed;
        } catch (Exception e) {
            Log.logError(e);
            e.printStackTrace();
            if (progress != null) {
                progress.onProgress("Error opening Podcast from url "+url,100);
            }
        } catch (final OutOfMemoryError e) {
            System.gc();
            e.printStackTrace();
            if (progress != null) {
                progress.onProgress("Not enough memory to open "+url,100);
            }
        } finally {
            try {
                response.close();
            } catch (IOException e) {

                e.printStackTrace();

            }
        }

        // Returned after any exception or out-of-memory error, once the listener has been told.
        return new PodcastChannel[0];
    }
    /**
     * Updates the channel contents from its feed url 
     * @param channel the channel to refresh
     */
    public static void refreshChannel(PodcastChannel channel) {
        try {
            Connection2 connection = ConnectionFactory.openHttp(channel.url, 1);
            
            InputStream inputStream = connection.openInputStream();
            Log.log("XMX329XMX"+channel.url);
            final byte[] body = HttpFetcher.readFully(inputStream);
            inputStream.close();
            connection.close();
            final String xml = new String(body, "UTF-8");
            
            final XmlNode node = XmlNode.parse(xml);
            Log.log("XMX330XMX"+node.getChildren().size()+ "XMX331XMX");
            channel.clearItems();
            final Vector channels = node.getChildrenByName("channel");
            Log.log("XMX332XMX"+channels.size()+ "XMX333XMX");
            if (channels.size() > 0) {
                // Items from every channel element in the document are appended to this single
                // channel.
                for (int i = 0; i < channels.size(); i++) {
                    channel.loadItems((XmlNode) channels.elementAt(i));
                }
            }
            Log.log("XMX334XMX"+channels.size()+ "XMX335XMX");
        } catch(IOException e) {
            

        }
    }
    /**
     * Downloads a Podcast file to the destination file.
     * 
     * @param item the track to download
     * @param out the destination to download the track to.
     * @param progress a callback for download progress
     * @throws IOException
     */
    public static void downloadFile(RssItem item, LocalFile out, SelectionListener progress) throws IOException {
        // An existing file is never overwritten; the listener is only told about it.
        if (!out.exists()) {
            out.create();
            final StreamHandle handle = StreamLoader.openHttpStream(item.path, null);
            InputStream inputStream = handle.stream;
            byte[] readBuffer = new byte[1024];

            int alreadyReadBytes = 0;
            int readBytes = 0;
            OutputStream outputStream = out.openOutputStream();
            String size="";
            // handle.length is treated as the total length; when it is zero the size text stays
            // empty.
            if (handle.length > 0) {
                size=UrlCodec.formatSize(handle.length);
            }

            try {
                while ((readBytes = inputStream.read(readBuffer, 0, readBuffer.length)) != -1) {
                    outputStream.write(readBuffer, 0, readBytes);
                    alreadyReadBytes += readBytes;
                    // A cancel is checked after each 1024-byte chunk has been written, so a partial
                    // chunk may already be in the file.
                    if (progress.isCancelled()) {
                        break;
                    }
                    // Progress is alreadyReadBytes*100/length, for example 51200*100/204800 = 25%,
                    // computed in long; with no length known only the bytes are shown.
                    progress.onProgress("Downloaded "+(handle.length > 0 ? alreadyReadBytes*100L / handle.length+"%" : "")+"\n"+UrlCodec.formatSize(alreadyReadBytes)+"/"+size+"\n to "+out.getFullPath(),0);
                }
            } catch (IOException e) {
                // A failed download releases what it holds and, as a cancel does, deletes the
                // partial file.
                outputStream.close();
                out.delete();
                out.close();
                handle.close();
                throw e;
            }
            
            outputStream.close();
            
            // A cancelled download deletes the partially written file.
            if (progress.isCancelled()) {
                out.delete();
                progress.onProgress("Operation Canceled!",100);
            } else {
                progress.onProgress("Downloaded Complete! \n"+UrlCodec.formatSize(alreadyReadBytes)+" to "+out.getFullPath(),100);
            }
            
            out.close();
            handle.close();
        } else {
            progress.onProgress("File already exists in the system, not downloading",100);
        }

    }
    
}
