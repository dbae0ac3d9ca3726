package nl.gallafen.train.swing.editor5;

/**
 * Wraps a value together with a flag that tracks changes.
 *
 * @see #getValue()
 * @see #setChanged(boolean)
 */
final class TrackedValue {

    /** The initial value. */
    private final Object value;

    /** Whether the value is changed. */
    private boolean changed;

    /**
     * Constructs a tracked value for the given initial value.
     *
     * @param value  the value to track
     */
    public TrackedValue(Object value) {
        // The value is fixed at construction. Only the changed flag varies, and it starts as
        // false.
        this.value = value;
    }

    /** @return  the initial value */
    public Object getValue() {
        return value;
    }

    /** @return  {@code true} if the value was changed */
    public boolean isChanged() {
        return changed;
    }

    /** Sets the changed state. */
    public void setChanged(boolean changed) {
        // Nothing here sets or clears the flag automatically; callers must do both.
        this.changed = changed;
    }

}  // class TrackedValue
