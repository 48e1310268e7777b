package unnamed;

import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Local storage on the phone's record stores. Open stores are kept by name, and a store is closed
 * before it is deleted.
 */
public final class RecordStoreManager extends LocalStorage {

	private final Hashtable open = new Hashtable();

	protected synchronized RecordStoreWrapper doOpen(String name, boolean createIfNecessary) {
		// One wrapper per name: a second open gets the same one.
		RecordStoreWrapper store = (RecordStoreWrapper) open.get(name);
		if (store == null) {
			store = new RecordStoreWrapper(this, name, createIfNecessary);
			open.put(name, store);
		}
		return store;
	}

	protected synchronized void doClose(String name) {
		RecordStoreWrapper store = (RecordStoreWrapper) open.remove(name);
		if (store != null) {
			try {
				store.store.closeRecordStore();
			} catch (RecordStoreException e) {
				Log.logError(e);
			}
		}
	}

	protected synchronized void doDelete(String name) {
		// Closed first, because the record store API refuses to delete an open store.
		doClose(name);
		try {
			RecordStore.deleteRecordStore(name);
		} catch (RecordStoreException e) {
			// The store name follows the message with no separator.
			throw new StoreException(e.getClass().getName() + ":" + e.getMessage() + name);
		}
	}
}
