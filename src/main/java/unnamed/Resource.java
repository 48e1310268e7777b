/*
 * A countable collection walked by a PlaylistIterator, with equality redeclared.
 */
package unnamed;

public interface Resource {

	public boolean equals(Object object);

	public int hashCode();

	public PlaylistIterator iterator();

	public int getCount();

}
