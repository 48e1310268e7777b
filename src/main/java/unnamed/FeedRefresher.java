/*
 * Works in two passes over state shared through the cache. The first walks every record id in the
 * index's location table and reads each matching item from storage. The second checks each item's
 * triggers, its last run time in cache.lastShownTimes and its use count in the index. A run fills
 * the item with params and any XML data and image, attaches it to the task, then bumps the count
 * and time. An item past its limit is marked with Short.MIN_VALUE and rewritten in the ADS store.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Runs the stored items whose location bits overlap the task's location and whose trigger bits
 * overlap the given triggers, subject to a minimum interval and a use-count limit.
 */
final class FeedRefresher implements Runnable {
    private final RecordCache cache;
    private final Task task;
    private final String[] params;
    private final int triggers;
    
    FeedRefresher(RecordCache cache, Task task, String[] params, int triggers) {
        super();
        this.cache = cache;
        this.task = task;
        this.params = params;
        this.triggers = triggers;
    }
    
    public final void run() {
        // Without a task there is no location to match and nothing to attach to, so the run ends
        // before the index is read.
        if (task == null) {
            return;
        }
        
        final int location = task.getLocation();
        
        final RecordIndex index = cache.index;
        Log.log("XMX39XMX"+location+"XMX40XMX"+index.locationByRecordId.size());
        // Hashtable keys come in no fixed order, so the order in which items are attached follows
        // no ranking.
        final Enumeration recordIds = index.locationByRecordId.keys();
        final Vector found = new Vector();
        while (recordIds.hasMoreElements()) {
            final Integer recordId = (Integer) recordIds.nextElement();
            final int adLocation = ((Integer) index.locationByRecordId.get(recordId)).intValue();
            // Locations are bit sets: for example 0x06 & 0x02 > 0 selects the item. A result with
            // the sign bit set fails this > 0 test.
            if ((adLocation & location) > 0) {
                found.addElement(RecordIndex.readAd(recordId.intValue()));
            }
        }
        final XpathItem[] ads = new XpathItem[found.size()];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = (XpathItem) found.elementAt(i);
        }
        
        Log.log("XMX19XMX"+Integer.toHexString(triggers)+"XMX20XMX"+Integer.toBinaryString(triggers)+"XMX21XMX"+Integer.toBinaryString(task.getLocation()));
        boolean saveStore = false;
        for (int i = 0; i< ads.length; i++) {
            Log.log("XMX22XMX"+ads[i]);
            long lastTime = 0;
            // An item never run has lastTime 0, so it passes the interval test: 0 + 30000 is below
            // any current clock time.
            if (cache.lastShownTimes.get(new Integer(ads[i].getId())) != null) {
                lastTime = ((Long)cache.lastShownTimes.get(new Integer(ads[i].getId()))).longValue();
            }
            if ((ads[i].getTrigger() & triggers) > 0) {
                // getMinInterval is in seconds; for example 30 gives a 30000 ms gap. The product is
                // computed in int before it is widened to long.
                if (lastTime + (ads[i].getMinInterval() * 1000) < System.currentTimeMillis()) {
                    // Each attach increments the use count, so an item runs at most getMaxShows
                    // times.
                    if (cache.index.getUseCount(ads[i].getId()) < ads[i].getMaxShows()) {
                        try {
                            // params are stored on the item before the lookup, which is also given
                            // them, and stay on it once it is attached.
                            ads[i].replacements = params;
                            if (ads[i].requiresXpathLookup()) {
                                RecordCache.loadXmlData(ads[i], params);
                                // Only an image url starting with "http" is fetched, and only for
                                // items that need the lookup.
                                if (ads[i].getImageUrl() != null) {
                                    if (ads[i].getImageUrl().startsWith("http")) {
                                        cache.fetchImage(ads[i]);
                                    }
                                }
                            }
                            // The count and time change only after attach succeeds; a
                            // DirectoryException anywhere in this block leaves both as they were,
                            // so the item is tried again on a later run.
                            task.attach(ads[i]);
                            
                            cache.index.incrementUseCount(ads[i].getId());
                            cache.lastShownTimes.put(new Integer(ads[i].getId()), new Long(System.currentTimeMillis()));
                            saveStore = true;
                        } catch (final DirectoryException e) {

                            e.printStackTrace();

                        }
                    } else {
                        // The record is rewritten only while getMaxShows differs from
                        // Short.MIN_VALUE, the same value markFinished is given.
                        if (ads[i].getMaxShows() != Short.MIN_VALUE) {
                            ads[i].markFinished(Short.MIN_VALUE);
                            ByteArrayOutputStream bo = null;
                            DataOutputStream output = null;
                            try {
                                
                                // An item with no entry in recordIdById is marked in memory only.
                                if (cache.index.recordIdById.containsKey(new Integer( ads[i].getId())) ) {
                                    int recordIndex = ((Integer)cache.index.recordIdById.get(new Integer(ads[i].getId()))).intValue();
                                    final RecordStoreWrapper rs = LocalStorage.openStore("ADS", true);
                                    bo = new ByteArrayOutputStream();
                                    output = new DataOutputStream(bo);
                                    ads[i].writeTo(output);
                                    byte[] data = bo.toByteArray();
                                    // Overwrites that record with the item's serialized state;
                                    // store and stream errors are printed and the loop goes on.
                                    rs.writeRecord(recordIndex, data, 0, data.length);
                                }
                            } catch (final StoreException e) {

                                e.printStackTrace();

                            } catch (final IOException e) {

                                e.printStackTrace();

                            } finally {
                                // Both streams are closed in finally, whether the write ran,
                                // failed or was skipped.
                                if (output != null) {
                                    try {
                                        output.close();
                                    } catch (final IOException e) {

                                        e.printStackTrace();

                                    }
                                }
                                if (bo != null) {
                                    try {
                                        bo.close();
                                    } catch (final IOException e) {

                                        e.printStackTrace();

                                    }
                                }
                            }
                        }
                        Log.log("XMX23XMX");
                    }
                } else {
                    Log.log("XMX24XMX");
                }
            } else {
                Log.log("XMX25XMX");
            }
        }
        if (saveStore) {
            // Saved only when at least one item ran, to keep the updated use counts.
            cache.index.save();
        }
    }
}
