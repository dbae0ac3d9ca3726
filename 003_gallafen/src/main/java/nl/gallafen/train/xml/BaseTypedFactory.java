package nl.gallafen.train.xml;

import java.util.function.Function;

import nl.gallafen.train.parser.ItemCache;

/**
 * Keeps the items read from one list element by name, in the order they were first met; an item
 * referred to before its own element is created through the given function. The item cache of
 * the configuration reader, under the names the handlers of this package use.
 */
public class BaseTypedFactory extends ItemCache<Object> {

    /**
     * Creates a store.
     * @param factory Creates an item from its name; subclasses that override {@link #resolve}
     * may pass <code>null</code>.
     */
    public BaseTypedFactory(Function<String, ?> factory) {
        super(factory);
    }

    /**
     * Tells whether no item of the given name is kept yet.
     * @param name The item name.
     * @return <code>true</code> if the name is unknown.
     */
    public boolean isUnknown(String name) {
        return isMissing(name);
    }

    /**
     * Forgets every kept item, before the next list is read.
     */
    public void reset() {
        clear();
    }

    /**
     * Gets the item of the given name, creating it when unknown, and makes it current.
     * @param name The item name.
     * @return The item.
     */
    public Object get(String name) {
        return getOrCreate(name);
    }

    /**
     * Finds a kept item without creating one.
     * @param name The item name.
     * @return The item, or <code>null</code> if unknown.
     */
    public Object find(String name) {
        return isMissing(name) ? null : lookup(name);
    }

    /**
     * Gets the item last added or got.
     * @return The current item, or <code>null</code>.
     */
    public Object current() {
        return first();
    }

    @Override
    protected final Object create(String name) {
        return resolve(name);
    }

    /**
     * Creates a missing item.
     * @param name The item name.
     * @return The new item.
     */
    protected Object resolve(String name) {
        return super.create(name);
    }
}
