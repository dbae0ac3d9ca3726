/*
 * Named thread priorities as plain values for Thread.setPriority, from 1 for MIN to 9 for MAX.
 */
package nl.gallafen.util.concurrent;

public enum Priority {
    
    MIN(1),
    LOW(4),
    NORM(5),
    GUI(6),
    DEFAULT(7),
    HIGH(8),
    MAX(9);
    
    private final int value;
    
    Priority(final int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
