package unnamed;

public interface Task {
    /**
     * Tasks are attached to an XpathItem and ordered by getPriority.
     */
    void attach(XpathItem item);

    int getLocation();
}
