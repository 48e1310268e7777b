package unnamed;

/**
 * A record store could not be opened, read or written.
 */
public final class StoreException extends RuntimeException {

	/**
	 * Unchecked, so store calls need no throws clause.
	 */
	public StoreException(String message) {
		super(message);
	}
}
