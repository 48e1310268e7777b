package unnamed;

/**
 * Media source
 */
public interface MediaSource extends Resource {

}
