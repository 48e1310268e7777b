/*
 * Interface that adds no members to Connection2.
 */
package unnamed;

public interface Selectable extends Connection2 {}
