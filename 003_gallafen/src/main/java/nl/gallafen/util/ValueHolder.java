package nl.gallafen.util;

/**
 * Holds one value that can be cleared; reads and writes are volatile.
 */
public final class ValueHolder {
    private static final ValueHolder EMPTY = new ValueHolder(null);

    /**
     * Returns the shared empty value holder.
     *
     * @return a static instance.
     */
    public static ValueHolder getEmpty() {
        return EMPTY;
    }

    public static ValueHolder forClass(Class clazz) {
        // Every class gets the shared empty holder.
        return EMPTY;
    }

    private volatile Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }

    public void clear() {
        value = null;
    }

    public Object get() {
        return value;
    }
}
