package nl.gallafen.common;

/**
 * Stack of non-null object references; the shown implementation throws on pop when empty.
 */
public interface Stack2 {
    /**
     * Returns true if this stack is empty.
     */
    boolean isEmpty();
    
    /**
     * Returns the number of items on the stack.
     */
    int size();
    
    /**
     * Clears the stack.
     */
    void clear();
        
    /**
     * Returns the top of the stack without removing it.
     */
    Object peek();
    
    /**
     * Removes the top of the stack and return it. 
     */
    Object pop();
    
    /**
     * Pushes the item onto the stack. 
     */
    void push(Object value);
}
