package unnamed;

/**
 * A lookup in a fetched document found nothing.
 */
public final class DirectoryException extends Exception {

	/**
	 * Checked, so callers must catch or declare it.
	 */
	public DirectoryException(String message) {
		super(message);
	}
}
