package unnamed;

/**
 * Holds a single string value
 */
public final class StringHolder {
    /**
     * Mutable holder, usable as an out-parameter.
     */
    public String name;
}
