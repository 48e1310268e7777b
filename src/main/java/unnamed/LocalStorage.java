/*
 * Static facade whose open, delete and close calls go to the most recently constructed subclass
 * instance.
 */
package unnamed;

/**
 * App storage abstraction
 */
public abstract class LocalStorage {
	private static LocalStorage instance;

	public LocalStorage() {
		// Each construction replaces the shared instance, so the last one created serves every
		// later static call.
		instance = this;
	}

	public static RecordStoreWrapper openStore(String name, boolean createIfNecessary) throws StoreException {
		// Opening fails with StoreException until some subclass has been constructed.
		if(instance == null)
			throw new StoreException("No local persistence created");

		return instance.doOpen(name, createIfNecessary);
	}

	public static void deleteStore(String name) {
		instance.doDelete(name);
	}

	public static void closeStore(String name) {
		instance.doClose(name);
	}

	protected abstract RecordStoreWrapper doOpen(String name, boolean createIfNecessary);
	protected abstract void doDelete(String name);
	protected abstract void doClose(String name);
}
