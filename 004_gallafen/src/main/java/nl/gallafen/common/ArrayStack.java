package nl.gallafen.common;

import java.util.NoSuchElementException;

public final class ArrayStack implements Stack2 {
    private static final int INITIAL_CAPACITY = 10;
    // shared backing array for stacks created without capacity
    private static final Object[] EMPTY_ARRAY = new Object[0];
    
    public static Stack2 empty() {
        return new ArrayStack(EMPTY_ARRAY, 0);
    }
    
    public static Stack2 withCapacity(int capacity) {
        // A capacity of zero or below gives a stack backed by the shared empty array.
        return (capacity <= 0) ? empty() : new ArrayStack(new Object[capacity], 0);
    }
    
    private Object[] elements;
    private int size;
    
    private ArrayStack(Object[] elements, int size) {
        this.elements = elements;
        this.size = size;
    }
    
    /**
     * Returns true if this stack is empty.
     */
    public boolean isEmpty() {
        return size == 0;
    }
    
    /**
     * Returns the number of items on the stack.
     */
    public int size() {
        return size;
    }
    
    /**
     * Clears the stack.
     */
    public void clear() {
        final int len = size;
        if (len == 0) {
            return;   
        }
        // Nulls out the used slots so popped or cleared items can be garbage collected.
        for (int i = 0; i < len; ++i) {
            elements[i] = null;
        }
         size = 0;
    }
    
    private Object elementAt(int index) {
        return elements[index];
    }
    
    /**
     * Returns the top of the stack without removing it.
     */  
    public Object peek() {
        // Returns null on an empty stack, unlike pop, which throws.
        return (size == 0) ? null : elementAt(size - 1);
    }
    
    /**
     * Removes the top of the stack and return it. 
     */
    public Object pop() {
        final int idx = size - 1;
        if (idx < 0) {
            throw new NoSuchElementException("Empty stack");
        }
        final Object value = elementAt(idx);
        // Clears the slot so the stack keeps no reference to the popped item.
        elements[idx] = null;
        size = idx;
        return value;
    }
    
    /**
     * Pushes the item onto the stack.
     */
    public void push(Object value) {
        // Nulls are refused, so a null from peek always means the stack is empty.
        if (value == null) {
            throw new IllegalArgumentException("No null allowed");
        }
        final int len = size;
        if (len == elements.length) {
            // The shared empty array grows to 10 slots; after that capacity doubles, 10 to 20 to
            // 40.
            if (len == 0) {
                elements = new Object[INITIAL_CAPACITY];
            }
            else {
                final Object[] newElements = new Object[len*2];
                System.arraycopy(elements, 0, newElements, 0, len);
                elements = newElements;
            }
        }
        elements[size++] = value;
    }
    
    /**
     * Returns a string representation of the stack.
     */
    @Override
    public String toString() {
        final int len = size;
        if (len == 0) {
            return "[]";
        }
        final StringBuilder sb = new StringBuilder(8 + len*8);
        sb.append('[');
        for (int i = 0; i < len; ++i) {
            Object obj = elementAt(i);
            if (i > 0) {
                sb.append(", ");
            }
            // prevents recursive calls to toString()
            if (obj == this) {
                obj = "(this stack)";
            }
            sb.append(obj);
        }
        sb.append(']');
        return sb.toString();
    }
}
