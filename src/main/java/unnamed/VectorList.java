/*
 * Vector-backed MediaSource whose items are appended, inserted by position and read by index;
 * iterator wraps this list in a PlaylistIterator.
 */
package unnamed;

import java.util.Vector;

public final class VectorList implements MediaSource {
    public Vector items = new Vector();

    public final void insert(int index, Object item) {
        this.items.insertElementAt(item, index);
    }

    public final Object get(int index) {
        return this.items.elementAt(index);
    }

    public final boolean add(Object item) {
        this.items.addElement(item);
        return true;
    }

    // inserts the given elements at the front, keeping their order
    public final boolean addAll(Vector source) {
        int index;
        for (index = 0; index < source.size(); index++) {
            this.insert(index, source.elementAt(index));
        }

        // True only when source held at least one element; an empty source leaves the list
        // unchanged.
        return index > 0;
    }

    public final PlaylistIterator iterator() {
        return new PlaylistIterator(this);
    }

    public final int getCount() {
        return this.items.size();
    }
}
