package nl.gallafen.train.parser;

import java.util.Map;
import java.util.function.Function;

import nl.gallafen.train.model.Labelled;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ResourceItem;

/**
 * Keeps the items read from one list element by name, in the order they were first met. An item
 * referred to before its own element is created through the given function, and the element
 * itself later finds that same object.
 *
 * @param <T> the type of the items
 */
public class ItemCache<T> {

    /** Creates a missing item from its name. */
    private final Function<String, ? extends T> factory;

    /** The items by name. */
    private final Map<String, T> byName;

    /** The items in order. */
    private final ObjectList items;

    /** The item last added or got. */
    private T current;

    /**
     * @param factory creates an item from its name; a subclass that overrides
     *            {@link #create(String)} may pass null
     */
    public ItemCache(final Function<String, ? extends T> factory) {
        this.factory = factory;
        this.byName = MapFactory.newHashMap();
        this.items = ObjectList.create();
    }

    /** Forgets all items. */
    public void clear() {
        byName.clear();
        items.clear();
        current = null;
    }

    /**
     * Makes room for the given number of items; only done while no item is kept, since it drops
     * the contents.
     * @param count the expected number of items
     */
    public void reserve(final int count) {
        if (items.isEmpty()) {
            items.resetCapacity(count);
        }
    }

    /**
     * @param name the item name
     * @return true if no item of that name is kept yet
     */
    public boolean isMissing(final String name) {
        return !byName.containsKey(name);
    }

    /**
     * Adds an item under its own name and makes it current; an item of the same name is replaced
     * in place.
     * @param item the item
     */
    public void add(final T item) {
        final String name = nameOf(item);
        final T old = byName.put(name, item);
        if (old == null) {
            items.add(item);
        } else {
            items.set(items.findIndex(o -> o == old), item);
        }
        current = item;
    }

    /** The name of an item: a layout resource or a labelled model item. */
    private static String nameOf(final Object item) {
        return item instanceof ResourceItem ? ((ResourceItem) item).getName() : ((Labelled) item).getName();
    }

    /**
     * Gets the item of the given name, creating it when unknown, and makes it current.
     * @param name the item name
     * @return the item
     */
    public T getOrCreate(final String name) {
        T item = byName.get(name);
        if (item == null) {
            item = create(name);
            if (item != null) {
                byName.put(name, item);
                items.add(item);
            }
        }
        current = item;
        return item;
    }

    /**
     * Gets the item of the given name, creating it when unknown, and leaves the current item as it
     * is: a reference met inside another item's element gets the object that element fills in
     * later.
     * @param name the item name
     * @return the item
     */
    public T lookup(final String name) {
        final T keep = current;
        final T item = getOrCreate(name);
        current = keep;
        return item;
    }

    /**
     * @return the item last added or got through {@link #getOrCreate(String)}, or null
     */
    public T first() {
        return current;
    }

    /**
     * Creates a missing item.
     * @param name the item name
     * @return the new item
     */
    protected T create(final String name) {
        return factory.apply(name);
    }

    /**
     * @return the items in the order they were first met
     */
    public ImmutableList toList() {
        return items.toImmutableCopy();
    }
}
