/*
 * Finds a cover image in a folder by opening the path and returning the bytes of the first .png,
 * .gif or .jpg entry, matched in any letter case, whose size fits a byte limit. It returns null
 * for a null or empty path, a path that is not a directory, a folder with no image that fits, or
 * an IOException. The method is synchronized because the limit is a shared static that an
 * out-of-memory error lowers for all later calls.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

/**
 * Loads cover images from folders
 */
public final class CoverImageLoader {

    /**
     * The limit starts at 100 KB, which is 102400 bytes. Each OutOfMemoryError cuts it to 9/10
     * with integer math, so 102400 becomes 92160 and then 82944.
     */
    private static long maxImageBytes = 100 * 1024;

    public static synchronized byte[] loadCoverImage(String imageUrl) {

        if (imageUrl == null || (imageUrl.length() == 0)) {
            return null;
        }

        Log.log((Object) ("XMX94XMX" + imageUrl));
        try {
            LocalFile dir;
            Enumeration enm;
            dir = ConnectionFactory.openFile(imageUrl, 1);

            if (!dir.isDirectory()) {
                dir.close();
                return null;
            }
            enm = dir.list();
            String name;
            while (enm.hasMoreElements()) {
                name = (String) enm.nextElement();
                String lc = name.toLowerCase();
                try {
                    if (lc.endsWith(".png") || lc.endsWith(".gif")
                            || lc.endsWith(".jpg")) {
                        // The directory handle is closed before the same variable is reused for
                        // the image file, so any later pass through the loop calls close on a
                        // file handle, not the directory.
                        dir.close();
                        Log.log((Object) ("XMX95XMX" + name));
                        // The separator is added only once, because after the first image
                        // candidate the stored path already ends with "/".
                        if (!imageUrl.endsWith("/")) {
                            imageUrl = imageUrl + "/";
                        }
                        dir = ConnectionFactory.openFile(imageUrl
                                + name, 1);
                        // An oversized image does not end the search, so the next directory entry
                        // is still checked.
                        if (dir.size() > CoverImageLoader.maxImageBytes) {
                            // file too large, skip it
                            dir.close();
                            continue;
                        }
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        InputStream is = dir.openInputStream();
                        byte[] buf = new byte[1024];
                        int rc;
                        while ((rc = is.read(buf)) != -1) {
                            bos.write(buf, 0, rc);
                        }
                        is.close();
                        dir.close();
                        return bos.toByteArray();
                    }
                } catch (OutOfMemoryError err) {
                    // After a memory failure, the loop goes on to the remaining entries with the
                    // lowered limit.
                    System.gc();
                    CoverImageLoader.maxImageBytes = (CoverImageLoader.maxImageBytes * 9) / 10;
                    Log.logError("XMX96XMX");
                }
            }
            dir.close();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            Log.logDebug("XMX97XMX" + e.getMessage());
        }
        return null;
    }
}
