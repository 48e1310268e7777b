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

	StringFilter store;
	long lastUpdate = 0;
	private Task listener;
	public int storeCapacity;
	public int storeSize;
	RecordIndex index;
	
	Hashtable hashes; 

	public String tag = "";
	private Object lock = new Object();

	protected RecordCache() {
		super();
	}
	
	public RecordCache(StringFilter store) {
		this.store = store;
		this.storeSize = this.store.getScreenHeight();
		this.storeCapacity = this.store.getScreenWidth();
		this.index = new RecordIndex();
		this.hashes = new Hashtable();
	}

	/** The screen size sent with each ad request. */
	public final void setDimensions(int width, int height) {
		this.storeCapacity = width;
		this.storeSize = height;
	}

	/** The software name sent with each ad request. */
	public final void setImageTag(String tag) {
		this.tag = tag;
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
	public final void saveTracks(MediaItem2[] tracks) {
		// Valid items with no image and an http data URL are fetched first; fetchData may itself
		// call saveTracks for that one item.
		for (int i = 0; i < tracks.length; i++) {
			if (tracks[i].isValid() && tracks[i].getImage() == null
					&& tracks[i].getImageUrl() != null && tracks[i].getImageUrl().startsWith("http")) {
				fetchData(tracks[i]);
			}
		}
		
		RecordIndex idx = this.index;
		MediaItem2[] writeItems = tracks;

		try {
			RecordStoreWrapper ele = LocalStorage.openStore("ADS", true);
			for (int i = 0; i < writeItems.length; i++) {

				int offset;

				// Known ids are rewritten in place, deleted if no longer valid, or skipped if the
				// stored copy is as new and has an image.
				if(idx.idToIndex.containsKey(new Integer(writeItems[i].getId()))) {
					offset = ((Integer) idx.idToIndex.get(new Integer(writeItems[i].getId()))).intValue();
					byte[] oldData = ele.readRecord(offset);

					ByteArrayInputStream bais = new ByteArrayInputStream(oldData);
					MediaItem2 read = new XpathItem();
					read.readFrom(new DataInputStream(bais));
					bais.close();
					Log.log("XMX31XMX" + read.getVersion() + "XMX32XMX" + writeItems[i].getVersion());
					if(!writeItems[i].isValid()) {
						// Ad is not valid anymore.
						Integer del = new Integer(offset);
						Integer key = new Integer(writeItems[i].getId());

						try {
							ele.store.deleteRecord(offset);
						} catch (RecordStoreException e) {
							throw new StoreException(e.getClass().getName() + ":" + e.getClass().getName() + ":" + e.getMessage() + ele.storeName);
						}
						idx.idToIndex.remove(key);
						idx.offsetByIndex.remove(del);
						idx.useCountById.remove(key);
						idx.flagsById.remove(key);
						Log.log("XMX33XMX" + key);
						continue;

					} else if(read.getVersion() >= writeItems[i].getVersion()
							&& read.getImage() != null) {
						// stored data is up to date
						Log.log("XMX34XMX" + read.getVersion() + "XMX35XMX" + writeItems[i].getVersion());
						continue;
					}

				} else {
					// New Data: we prepare key-values, later added to index.
					Log.log("XMX36XMX");
					// New ids take the next record id, and their index entries start with counts
					// of zero.
					offset = ele.nextRecordId();
					Integer del = new Integer(offset);
					Integer key = new Integer(writeItems[i].getId());

					idx.idToIndex.put(key, del);
					idx.offsetByIndex.put(del, new Integer(writeItems[i].getLocation()));
					idx.useCountById.put(key, new Short((short) 0));
					idx.flagsById.put(key, new Short((short) 0));
				}

				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				writeItems[i].writeTo(dos);
				byte[] buf = bos.toByteArray();
				ele.writeRecord(offset, buf, 0, buf.length);
				Log.log("XMX37XMX" + offset + "XMX38XMX" + writeItems[i]);

				dos.close();
				bos.close();
			}

			// Save the index.
			idx.saveToStore(ele);

		} catch (StoreException err1) {
			err1.printStackTrace();

		} catch (IOException err1) {
			err1.printStackTrace();
		}
	}


	/** Downloads XML data from the item's URL template and binds it to the item. */
	static boolean loadPlaylist(XpathItem indata, String[] args) throws DirectoryException {

		String url = indata.getUrl();
		InputStream in = null;
		if(url == null || !url.startsWith("http")) 
			return true;
		// Arguments are URL-encoded before they are put into the template.
		String[] encargs = new String[args.length];
		for (int i = 0; args != null && i < args.length; i++) {
			encargs[i] = UrlCodec.encode(args[i]);
		}

		String xurl = formatTemplate(url, encargs);
		Log.log("XMX16XMX" + xurl);
		Connection2 con = null;
		try {
			HttpResponse http = ConnectionFactory.openHttp(xurl, 1);
			con = http;
			if (http.getStatusCode() == 200) {
				in = con.openInputStream2();
                int len = 0;
                byte[] buf = new byte[1024];
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                in.close();

				// The body is decoded as UTF-8 before parsing.
				indata.bindAdvertisement(XmlNode.parse(new String(bos.toByteArray(), "UTF-8")));

			}
			con.close2();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(con != null) {
				try {
					con.close2();
				} catch (IOException e2) { }
			}
		}
		return true;
	}

	void fetchData(MediaItem2 track) {
		InputStream in = null;

		Connection2 con = null;
		try {
			HttpResponse http = ConnectionFactory.openHttp(track.getImageUrl(), 1);
			con = http;
			if (http.getStatusCode() == 200) {
				in = con.openInputStream2();
				int len = 0;
				byte[] buf = new byte[1024];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				while ((len = in.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				in.close();
				bos.close();

				track.setImage(bos.toByteArray());

				if(track.hasValidTemplates()) {
					saveTracks(new MediaItem2[] {track});
				}
			}
			con.close2();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(con != null) {
				try {
					con.close2();
				} catch (IOException e2) { }
			}
		}
	}

	public final void setListener(Task updateTask,String[] deps) {
		synchronized(lock){
			Log.log("XMX17XMX" + updateTask.getClass().getName() + "XMX18XMX");
			this.listener = updateTask;
			this.notifyListener(deps, MediaItem2.TRIGGER_SCREEN_SHOWN);
		}
	}

	public final void clearListener(Task updateTask, String[] deps) {
		// Listeners are told before the task is removed, so the departing task still gets the
		// notice.
		this.notifyListener(deps, MediaItem2.TRIGGER_SCREEN_HIDDEN);
		synchronized(lock) {
			if(this.listener == updateTask)
				this.listener = null;
		}
	}

	public final void notifyListener(String[] items, int type) {
		// The listener is read under the lock, but the notice runs on a new thread outside it.
		Task t = null;
		synchronized(lock) {
			t = this.listener;
		}
		(new Thread(new FeedRefresher(this, t, items, type))).start();
	}


	public final void recordPlay(MediaItem2 item) {

		RecordIndex idx = this.index;
		Integer key = new Integer(item.getId());

		synchronized (idx.flagsById) {
			if (idx.flagsById.containsKey(key)) {
				Short s = (Short) idx.flagsById.get(key);
				short val = s.shortValue();
				// The count is only raised for ids already in the index; unknown ids are ignored.
				idx.flagsById.put(key, new Short((short)(val + 1)));
				Log.log("XMX44XMX" + (val + 1) +  "XMX45XMX");
			}
		}

		index.reload();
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
