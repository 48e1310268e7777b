package unnamed;

/**
 * A station directory result: its url, title, category and kind; every field may be null.
 */
public final class Metadata {
    
    public String url;
    public String kind;
    public String title;
    public String category;
    
}
