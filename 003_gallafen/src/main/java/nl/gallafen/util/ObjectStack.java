package nl.gallafen.util;

import java.util.NoSuchElementException;

/**
 * Mutable, unsynchronized implementation of the <code>Stack</code> interface.
 * No <code>null</code> items allowed.
 */
public final class ObjectStack implements Stack {

    /**
     * Capacity of the first backing array when a push finds a zero-length one.
     */
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * One shared zero-length array for every empty stack; it is never written, since push replaces
     * it before storing anything.
     */
    private static final Object[] EMPTY_ARRAY = {};

    /**
     * Creates a new <code>ObjectStack</code> object with a zero capacity.
     *
     * @return The newly constructed <code>ObjectStack</code>.
     */
    public static Stack empty() {
        // Holds no array of its own, so the first push allocates DEFAULT_CAPACITY slots.
        return new ObjectStack(EMPTY_ARRAY, 0);
    }

    /**
     * Creates a new <code>ObjectStack</code> object with a given capacity.
     *
     * @param capacity Initial capacity.
     * @return The newly constructed <code>ObjectStack</code>.
     */
    public static Stack withCapacity(int capacity) {
        // Zero or negative capacities fall back to the shared empty array instead of failing.
        return capacity <= 0 ? empty() : new ObjectStack(new Object[capacity], 0);
    }

    /**
     * Slots 0..size-1 hold the items, bottom first; slots from size upward are always null.
     */
    private Object[] items;
    private int size;

    private ObjectStack(Object[] items, int size) {
        this.items = items;
        this.size = size;
    }

    /**
     * Tests if this instance is empty.
     *     
     * @return <code>true</code> if currently no items are in this instance, <code>false</code>
     * if one or more objects are available.
     */
    @Override
    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns the current number of items in this instance.
     *
     * @return The current item count.
     */
    @Override
    public int size() {
        return size;
    }

    /**
     * Removes all items in this instance.
     */
    @Override
    public void clear() {
        // Only the used slots are nulled so the stack no longer holds references to removed items;
        // the array keeps its length.
        int items = size;
        if(items == 0)
            return ;
        for(int index = 0; index < items; ++index)
            this.items[index] = null;
        size = 0;
    }

    private Object itemAt(int index) {
        return items[index];
    }

    /**
     * Returns (but does not remove) the top item in this instance.
     *
     * @return The top item or <code>null</code> if this instance is empty.
     */
    @Override
    public Object peek() {
        // Returns null for an empty stack; because null items are rejected, null always means
        // empty.
        return size == 0 ? null : itemAt(size -1);
    }

    /**
     * Removes and returns an item from the top of this instance.
     *
     * @return The removed top item or <code>null</code> if this instance is empty.
     */
    @Override
    public Object poll() {
        if(size == 0)
            return null;
        int index = size - 1;
        Object item = itemAt(index);
        // Nulling the slot keeps the invariant that unused slots are null and drops the stack's
        // reference to the item.
        items[index] = null;
        size = index;
        return item;
    }

    /**
     * Removes and returns an item from the top of this instance.
     *
     * @return The removed top item.
     * @throws NoSuchElementException if this instance is empty.
     */
    @Override
    public Object pop() {
        // Same as poll, except that an empty stack throws instead of returning null.
        if(size == 0)
            throw new NoSuchElementException("Empty stack");
        int index = size - 1;
        Object item = itemAt(index);
        items[index] = null;
        size = index;
        return item;
    }

    /**
     * Pushes an items onto the top of this instance.
     *
     * @param item The item to be pushed onto this stack.
     * @throws IllegalArgumentException if <code>item</code> is <code>null</code>.
     */
    @Override
    public void push(Object item) {
        // Rejecting null keeps the null results of peek and poll unambiguous.
        if(item == null)
            throw new IllegalArgumentException("No null allowed");
        int first = size;
        // Growth happens only when the array is full: a zero-length array gets 10 slots, and
        // otherwise the length doubles, e.g. 10 to 20 to 40.
        if(first == items.length)
            if(first == 0)
                items = new Object[DEFAULT_CAPACITY];
            else {
                Object[] items = new Object[first * 2];
                System.arraycopy(this.items, 0,
                                 items, 0, first);
                this.items = items;
            }
        items[size++] = item;
    }

    /**
     * Returns the instance's content as a string in the
     * following format: [item0, item1, .. , itemN].
     *
     * @return The instance as a string representation.
     */
    @Override
    public String toString() {
        int items = this.size;
        if(items == 0)
            return "[]";
        // Initial capacity guesses about eight characters per item; the builder grows if items
        // print longer.
        StringBuilder result = new StringBuilder(8 + items * 8);
        result.append('[');
        for(int i = 0; i < items; ++i) {
            Object value = itemAt(i);
            if(i > 0)
                result.append(", ");
            // A stack pushed onto itself is printed as a marker, so toString does not recurse on
            // itself.
            if(value == this)
                result.append("(this stack)");
            else
                result.append(value);
        }
        result.append(']');
        return result.toString();
    }

}
