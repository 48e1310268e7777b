package unnamed;

/**
 * Plain holder of feed metadata; every field may be null.
 */
public final class Metadata {
    
    public String name;
    public String imageUrl;
    public String link;
    public String category;
    
}
