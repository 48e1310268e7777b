package unnamed;

/**
* The application's properties and the screen size
*/
public abstract class StringFilter {
    /**
     * Returns the application property of the given name
     */
    public abstract String getAppProperty(String name);
    
    /**
     * Return the width of the full screen.
     * @return The width
     */
    public abstract int getScreenWidth();
    
    /**
     * Returns the height of the full screen.
     */
    public abstract int getScreenHeight();
}
