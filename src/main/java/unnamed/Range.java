/*
 * Plain holder of a type, a page count and a step that defaults to 1.
 */
package unnamed;

public final class Range {

	public int type;
	public int pages;
	public int step = 1;
}
