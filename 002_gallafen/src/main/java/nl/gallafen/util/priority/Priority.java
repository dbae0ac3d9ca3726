/*
 * Named priority levels, each mapped to a fixed integer from 1 (MIN) to 9 (MAX).
 */
package nl.gallafen.util.priority;

public enum Priority {
    MIN(1), LOW(5), GUI(6), DEFAULT(7), HIGH(8), MAX(9);

    private final int level;

    Priority(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
