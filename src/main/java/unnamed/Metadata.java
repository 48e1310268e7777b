package unnamed;

/**
 * Plain holder of feed metadata; every field may be null.
 */
public final class Metadata {
    
    public String url;
    public String kind;
    public String title;
    public String category;
    
}
