package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Builds ad entries from a count-prefixed stream.
 */
public final class AdLoader
{
    // reads the ad list from the stream
    public static MediaItem2[] readAds(DataInputStream dis)
            throws IOException
    {
        int totalAds = dis.readInt();
        System.out.println("Ads:"+totalAds);

        // A negative count is rejected before any entry is read.
        if (totalAds < 0)
        {
            throw new IOException("Invalid ad count: "+totalAds);
        }

        // grow with the entries actually read rather than the announced count
        Vector ads = new Vector();

        for (int i = 0; i < totalAds; i++)
        {
            MediaItem2 ad= new MediaItem2();
            // Any read failure propagates, and the entries already read are discarded.
            ad.readFrom(dis);
            ads.addElement(ad);
        }

        MediaItem2[] result = new MediaItem2[ads.size()];
        ads.copyInto(result);

        return result;
    }
}
