package unnamed;

/**
 * Receives list selections; isReady lets the caller check before delivering.
 */
public interface SelectionListener {
	public void onSelected(String selectedName, int selectedIndex);

	public boolean isReady();
}
