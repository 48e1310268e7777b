package unnamed;

/**
* String filters
*/
public abstract class StringFilter {
    /**
     * Transform the input value
     */
    public abstract String transform(String input);
    
    /**
     * Return the max length of the filtered value.
     * @return The max length
     */
    public abstract int getMaxLength();
    
    /**
     * Returns an index for this filter, defined by each subclass.
     */
    public abstract int getIndex();
}
