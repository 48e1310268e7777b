/*
 * Callback that takes a state byte and the item it concerns.
 */
package unnamed;

public interface ItemListener {
	public void onEvent(final byte state, final MediaItem item);
}
