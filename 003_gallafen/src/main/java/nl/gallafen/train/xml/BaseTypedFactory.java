package nl.gallafen.train.xml;

import java.util.Map;
import java.util.function.Function;

import nl.gallafen.train.model.Item;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * Keeps the items read from one list element by name, in the order they were first met; an item
 * referred to before its own element is created through the given function.
 */
public class BaseTypedFactory {

    /** Creates a missing item from its name. */
    private final Function<String, ?> factory;

    /** The items by name. */
    private final Map byName;

    /** The items in order. */
    private final ObjectList items;

    /** The item last added or looked up. */
    private Object current;

    /**
     * Creates a store.
     * @param factory Creates an item from its name; subclasses that override {@link #resolve}
     * may pass <code>null</code>.
     */
    public BaseTypedFactory(Function<String, ?> factory) {
        this.factory = factory;
        this.byName = MapFactory.newHashMap();
        this.items = ObjectList.empty();
    }

    /**
     * Forgets all items.
     */
    public void clear() {
        byName.clear();
        items.clear();
        current = null;
    }

    /**
     * Makes room for the given number of items.
     * @param count The expected number of items.
     */
    public void reserve(int count) {
        // Resetting the capacity drops the contents, so it is only done while the store is empty.
        if (items.isEmpty())
            items.resetCapacity(count);
    }

    /**
     * Tells whether no item of the given name is kept yet.
     * @param name The item name.
     * @return <code>true</code> if the name is unknown.
     */
    public boolean isUnknown(String name) {
        return !byName.containsKey(name);
    }

    /**
     * Adds an item under its own name and makes it current.
     * @param item The item.
     */
    public void add(Object item) {
        String name = nameOf(item);
        if (byName.put(name, item) == null)
            items.add(item);
        else
            items.set(indexOf(name), item);
        current = item;
    }

    private int indexOf(String name) {
        return items.findIndex(o -> name.equals(nameOf(o)));
    }

    /** The name of an item: a switchboard item or a late-bound layout resource. */
    private static String nameOf(Object item) {
        return item instanceof ResourceItem ? ((ResourceItem) item).getName() : ((Item) item).getName();
    }

    /**
     * Gets the item of the given name, creating it when unknown, and makes it current.
     * @param name The item name.
     * @return The item.
     */
    public Object get(String name) {
        Object item = byName.get(name);
        if (item == null) {
            item = resolve(name);
            if (item != null) {
                byName.put(name, item);
                items.add(item);
            }
        }
        current = item;
        return item;
    }

    /**
     * Gets the item of the given name, creating it when unknown, and leaves the current item as
     * it is: a reference met inside another item's element.
     * @param name The item name.
     * @return The item.
     */
    public Object lookup(String name) {
        Object keep = current;
        Object item = get(name);
        current = keep;
        return item;
    }

    /**
     * Finds a kept item without creating one.
     * @param name The item name.
     * @return The item, or <code>null</code> if unknown.
     */
    public Object find(String name) {
        return byName.get(name);
    }

    /**
     * Gets the item last added or looked up.
     * @return The current item, or <code>null</code>.
     */
    public Object current() {
        return current;
    }

    /**
     * Creates a missing item.
     * @param name The item name.
     * @return The new item.
     */
    protected Object resolve(String name) {
        return factory.apply(name);
    }

    /**
     * Lists the items in the order they were first met.
     * @return The items.
     */
    public ImmutableList toList() {
        return items.toImmutableCopy();
    }
}
