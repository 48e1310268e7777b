package unnamed;

public interface Task {
    /**
     * An XpathItem is attached to the tasks whose getLocation its location bits overlap.
     */
    void attach(XpathItem item);

    int getLocation();
}
