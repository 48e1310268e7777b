package unnamed;

/**
 * Bounds with a step that starts at 1.
 */
public final class Range {

	public int start;
	public int end;
	public int step = 1;
}
