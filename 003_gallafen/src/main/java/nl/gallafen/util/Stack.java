package nl.gallafen.util;

/**
 * Stack interface. No <code>null</code> items allowed.
 */
public interface Stack {

    /**
     * Tests if this instance is empty.
     *     
     * @return <code>true</code> if currently no items are in this instance, <code>false</code>
     * if one or more objects are available.
     */
    boolean isEmpty();

    /**
     * Returns the current number of items in this instance.
     *
     * @return The current item count.
     */
    int size();

    /**
     * Removes all items in this instance.
     */
    void clear();

    /**
     * Returns (but does not remove) the top item in this instance.
     *
     * @return The top item or <code>null</code> if this instance is empty.
     */
    Object peek();

    /**
     * Removes and returns an item from the top of this instance.
     *
     * @return The removed top item or <code>null</code> if this instance is empty.
     */
    Object poll();

    /**
     * Removes and returns an item from the top of this instance.
     *
     * @return The removed top item.
     * @throws NoSuchElementException if this instance is empty.
     */
    Object pop();

    /**
     * Pushes an items onto the top of this instance.
     *
     * @param item The item to be pushed onto this stack.
     * @throws IllegalArgumentException if <code>item</code> is <code>null</code>.
     */
    void push(Object item);

}
