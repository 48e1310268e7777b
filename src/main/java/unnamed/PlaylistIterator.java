/*
 * Walks a VectorList's items in order, reading the live vector's size on each check, so items
 * appended during the walk are still reached.
 */
package unnamed;

public final class PlaylistIterator {
	private final VectorList playlist;
	private int index;

	private PlaylistIterator(VectorList playlist, byte b) {
		this.playlist = playlist;
		this.index = 0;
	}

	public final boolean hasNext() {
		if (this.playlist.items.size() > this.index) return true;
		return false;
	}

	public final Object next() {
		return this.playlist.items.elementAt(this.index++);
	}

	PlaylistIterator(VectorList playlist) {
		this(playlist, (byte)0);
	}
}
