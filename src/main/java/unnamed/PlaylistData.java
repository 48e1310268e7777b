/*
 * Holds one loaded playlist: its range, items, categories and languages.
 */
package unnamed;

public final class PlaylistData {
	public Range info;
	public Metadata[] items;
	public StringHolder[] categories;
	public StringHolder[] languages;
}
