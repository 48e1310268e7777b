/*
 * Sends the cached record index to the ad server in one HTTP request and hands the result to an
 * optional directory screen. run stamps the cache's update time and sends client and screen
 * details as headers, with the index as the body. On status 200 it may adopt a new client id, then
 * reads the ads and saves them through the cache. The callback gets the ads, or null after a
 * non-200 status or an IOException.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

final class AdFetcher implements Runnable {
    private final RecordCache cache;
    private final DirectoryScreen callback;
    
    AdFetcher(RecordCache cache, DirectoryScreen callback) {
        super();
        this.cache = cache;
        this.callback = callback;
    }
    
    public final void run() {
        // Stamped before the request, so the time records the attempt even when it fails.
        cache.lastUpdate = System.currentTimeMillis();
        MediaItem2[] ads = null;
        int response = 0;
        
        Hashtable headers = new Hashtable();
        headers.put("software", cache.softwareName);
        headers.put("gpversion", cache.screenContext.getAppProperty("MIDlet-Version"));
        headers.put("gw_sw", Integer.toString(cache.screenWidth));
        headers.put("gw_sh", Integer.toString(cache.screenHeight));
        headers.put("gw_ad_client_id", cache.index.clientId);
        
        Log.log("XMX12XMXhttp://ads.example/adserver/ads");
        
        HttpResponse responseHandle = null;
        try {
            responseHandle = ConnectionFactory.openHttp("http://ads.example/adserver/ads", 3);
            responseHandle.setHeaders(headers);
            DataOutputStream output = responseHandle.openDataOutput();
            cache.index.writeIndexTo(output);
            // Closing the body finishes the request before the status is asked for.
            output.close();
            response = responseHandle.getStatusCode();
            if (response == 200) {
                // A client id sent back by the server replaces the one held in the index.
                String newName = responseHandle.getHeader("gw_ad_client_id");
                if (newName != null) {
                    cache.index.clientId = newName;
                }
                ads = AdLoader.readAds(responseHandle.openDataInput());
                Log.log("XMX13XMX" + ads.length + "XMX14XMX");
                cache.saveAds(ads);
            }
            // Reached for every status; for any status other than 200, ads is still null here.
            if (callback != null) {
                callback.onResponse(ads);
            }
            
        } catch (final IOException e) {
            e.printStackTrace();
            if (callback != null) {
                callback.onResponse(null);
            }
        } finally {
            try {
                if (responseHandle != null) {
                    responseHandle.close();
                }
            } catch (final Exception e) {
            }
            // response is still 0 when the request failed before a status was read.
            Log.log("XMX15XMX" + response);
        }
    }
    
}
