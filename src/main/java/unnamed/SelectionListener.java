package unnamed;

/**
 * Receives the progress of a task; isCancelled lets the task check whether to go on.
 */
public interface SelectionListener {
	public void onProgress(String message, int percent);

	public boolean isCancelled();
}
