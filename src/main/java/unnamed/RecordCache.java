package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

/**
 * The <code>RecordCache<code> downloads item data and keeps
 * it in a record store, with a periodic update.
 */
public final class RecordCache {

	/** Singleton instance of this RecordCache. */
	public static RecordCache instance;

	StringFilter screenContext;
	long lastUpdate = 0;
	private Task listener;
	public int screenWidth;
	public int screenHeight;
	RecordIndex index;
	
	Hashtable lastShownTimes; 

	public String softwareName = "";
	private Object lock = new Object();

	protected RecordCache() {
		super();
	}
	
	public RecordCache(StringFilter screenContext) {
		this.screenContext = screenContext;
		this.screenHeight = this.screenContext.getScreenHeight();
		this.screenWidth = this.screenContext.getScreenWidth();
		this.index = new RecordIndex();
		this.lastShownTimes = new Hashtable();
	}

	/** The screen size sent with each ad request. */
	public final void setDimensions(int width, int height) {
		this.screenWidth = width;
		this.screenHeight = height;
	}

	/** The software name sent with each ad request. */
	public final void setSoftwareName(String name) {
		this.softwareName = name;
	}

	public static RecordCache getInstance() {
		if (instance == null) {
			throw new IllegalStateException("Not initialized");
		}
		return instance;
	}

	/**
	 * Starts a background refresh unless the last update is less than a day old.
	 */

	public final void refreshAll(DirectoryScreen de) {
		
		// Refresh is skipped while the last update is under 24 hours old (86,400,000 ms).
		if(lastUpdate > (System.currentTimeMillis() - 24 * 60 * 60 * 1000)) {
			Log.log("XMX11XMX");
			return;
		}
		
		(new Thread(new AdFetcher(this, null))).start();
	}

	/** Fetches missing data for the given items and writes them to the record store. */
	public final void saveAds(MediaItem2[] ads) {
		// Valid items with no image and an http image URL are fetched first; fetchImage may itself
		// call saveAds for that one item.
		for (int i = 0; i < ads.length; i++) {
			if (ads[i].isValid() && ads[i].getImage() == null
					&& ads[i].getImageUrl() != null && ads[i].getImageUrl().startsWith("http")) {
				fetchImage(ads[i]);
			}
		}
		
		try {
			RecordStoreWrapper ele = LocalStorage.openStore("ADS", true);
			for (int i = 0; i < ads.length; i++) {

				int offset;

				// Known ids are rewritten in place, deleted if no longer valid, or skipped if the
				// stored copy is as new and has an image.
				if(index.recordIdById.containsKey(new Integer(ads[i].getId()))) {
					offset = ((Integer) index.recordIdById.get(new Integer(ads[i].getId()))).intValue();
					byte[] oldData = ele.readRecord(offset);

					ByteArrayInputStream bais = new ByteArrayInputStream(oldData);
					MediaItem2 read = new XpathItem();
					read.readFrom(new DataInputStream(bais));
					bais.close();
					Log.log("XMX31XMX" + read.getVersion() + "XMX32XMX" + ads[i].getVersion());
					if(!ads[i].isValid()) {
						// Ad is not valid anymore.
						Integer del = new Integer(offset);
						Integer key = new Integer(ads[i].getId());

						try {
							ele.store.deleteRecord(offset);
						} catch (RecordStoreException e) {
							throw new StoreException(e.getClass().getName() + ":" + e.getClass().getName() + ":" + e.getMessage() + ele.storeName);
						}
						index.recordIdById.remove(key);
						index.locationByRecordId.remove(del);
						index.useCountById.remove(key);
						index.clickCountById.remove(key);
						Log.log("XMX33XMX" + key);
						continue;

					} else if(read.getVersion() >= ads[i].getVersion()
							&& read.getImage() != null) {
						// stored data is up to date
						Log.log("XMX34XMX" + read.getVersion() + "XMX35XMX" + ads[i].getVersion());
						continue;
					}

				} else {
					// New Data: we prepare key-values, later added to index.
					Log.log("XMX36XMX");
					// New ids take the next record id, and their index entries start with counts
					// of zero.
					offset = ele.nextRecordId();
					Integer del = new Integer(offset);
					Integer key = new Integer(ads[i].getId());

					index.recordIdById.put(key, del);
					index.locationByRecordId.put(del, new Integer(ads[i].getLocation()));
					index.useCountById.put(key, new Short((short) 0));
					index.clickCountById.put(key, new Short((short) 0));
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				ads[i].writeTo(dos);
				byte[] buf = bos.toByteArray();
				ele.writeRecord(offset, buf, 0, buf.length);
				Log.log("XMX37XMX" + offset + "XMX38XMX" + ads[i]);

				dos.close();
				bos.close();
			}

			// Save the index.
			index.saveToStore(ele);

		} catch (StoreException err1) {
			err1.printStackTrace();

		} catch (IOException err1) {
			err1.printStackTrace();
		}
	}


	/** Downloads XML data from the item's URL template and binds it to the item. */
	static boolean loadXmlData(XpathItem ad, String[] params) throws DirectoryException {

		String url = ad.getUrl();
		InputStream in = null;
		if(url == null || !url.startsWith("http")) 
			return true;
		// Arguments are URL-encoded before they are put into the template.
		String[] encargs = new String[params.length];
		for (int i = 0; params != null && i < params.length; i++) {
			encargs[i] = UrlCodec.encode(params[i]);
		}

		String xurl = formatTemplate(url, encargs);
		Log.log("XMX16XMX" + xurl);
		Connection2 con = null;
		try {
			HttpResponse http = ConnectionFactory.openHttp(xurl, 1);
			con = http;
			if (http.getStatusCode() == 200) {
				in = con.openInputStream();
                int len = 0;
                byte[] buf = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                in.close();

				// The body is decoded as UTF-8 before parsing.
				ad.bindAdvertisement(XmlNode.parse(new String(bos.toByteArray(), "UTF-8")));

			}
			con.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(con != null) {
				try {
					con.close();
				} catch (IOException e2) { }
			}
		}
		return true;
	}

	void fetchImage(MediaItem2 ad) {
		InputStream in = null;

		Connection2 con = null;
		try {
			HttpResponse http = ConnectionFactory.openHttp(ad.getImageUrl(), 1);
			con = http;
			if (http.getStatusCode() == 200) {
				in = con.openInputStream();
				int len = 0;
				byte[] buf = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = in.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				in.close();
				bos.close();

				ad.setImage(bos.toByteArray());

				if(ad.hasValidTemplates()) {
					saveAds(new MediaItem2[] {ad});
				}
			}
			con.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(con != null) {
				try {
					con.close();
				} catch (IOException e2) { }
			}
		}
	}

	public final void setListener(Task task,String[] tags) {
		synchronized(lock){
			Log.log("XMX17XMX" + task.getClass().getName() + "XMX18XMX");
			this.listener = task;
			this.fireTrigger(tags, MediaItem2.TRIGGER_SCREEN_SHOWN);
		}
	}

	public final void clearListener(Task task, String[] tags) {
		// Listeners are told before the task is removed, so the departing task still gets the
		// notice.
		this.fireTrigger(tags, MediaItem2.TRIGGER_SCREEN_HIDDEN);
		synchronized(lock) {
			if(this.listener == task)
				this.listener = null;
		}
	}

	public final void fireTrigger(String[] params, int trigger) {
		// The listener is read under the lock, but the notice runs on a new thread outside it.
		Task t = null;
		synchronized(lock) {
			t = this.listener;
		}
		(new Thread(new FeedRefresher(this, t, params, trigger))).start();
	}


	public final void recordClick(MediaItem2 item) {

		Integer key = new Integer(item.getId());

		synchronized (index.clickCountById) {
			if (index.clickCountById.containsKey(key)) {
				Short s = (Short) index.clickCountById.get(key);
				short val = s.shortValue();
				// The count is only raised for ids already in the index; unknown ids are ignored.
				index.clickCountById.put(key, new Short((short)(val + 1)));
				Log.log("XMX44XMX" + (val + 1) +  "XMX45XMX");
			}
		}

		index.save();
	}

	/** Simple template formatter.  Removes missing parameters. */
	public static String formatTemplate(String str, String[] args) {
		if (str.indexOf("{") != -1) {
			if (args != null) {
				for (int i = 0; i < args.length; i++) {
					str = UrlCodec.replaceAll(str, "{" + i + "}", args[i]);
				}
			}
			for (int idx = 0; idx < str.length(); ) {
				// Placeholders still left after substitution, such as "{3}" with two arguments,
				// are removed; braces holding non-numbers are kept.
				// The closing brace is looked for after the opening one.
				if(str.indexOf("{", idx) != -1 && str.indexOf("}", str.indexOf("{", idx)) != -1) {
					int i1 = str.indexOf("{", idx) + 1;
					int i2 = str.indexOf("}", i1);
					String key = str.substring(i1, i2);
					try {
						Integer.parseInt(key);
						str = str.substring(0, i1 - 1) + str.substring(i2 + 1);
					} catch (NumberFormatException e) {
						// if it's not a number, it's not a parameter
						idx = i2 + 1;
					}
				} else {
					idx = str.length();
				}
			}
		}
		return str;
	}
}
