package unnamed;

/**
 * Plain holder; fields are unset until filled by callers.
 */
public final class PlaylistData {
	public Range metadata;
	public Metadata[] items;
	public StringHolder[] attributes;
	public StringHolder[] extras;
}
