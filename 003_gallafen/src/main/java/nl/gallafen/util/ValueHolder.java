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

    /**
     * The holder of a layout element's resources: it holds the element until the element releases
     * them (or the holder is cleared), and nothing from then on.
     */
    public static ValueHolder of(ResourceSet resources) {
        return new ValueHolder(resources.get(), resources);
    }

    private volatile Object value;
    private final ResourceSet resources;

    public ValueHolder(Object value) {
        this(value, null);
    }

    private ValueHolder(Object value, ResourceSet resources) {
        this.value = value;
        this.resources = resources;
    }

    public void clear() {
        value = null;
    }

    public Object get() {
        Object current = value;
        return current == null || resources == null ? current : resources.get();
    }
}
