package nl.gallafen.train.control4;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PropertyContainer;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.decoding.ItemType;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

/**
 * Registry of items keyed by unique name and kept in insertion or sorted order. All mutable state
 * is guarded by the instance monitor. Readers get immutable snapshots, so they can iterate without
 * holding the lock.
 */
public abstract class NamedItemRegistry extends AbstractComponent implements PropertyContainer {

    /** Maximum number of items allowed; 0 means no limit. */

    private int maxSize = 0;

    /** Lookup table from names to items. */

    private final Map itemsByName;

    /** Ordered list of all items. */

    private final ConnectionSet itemList;

    /** Index assigning items to categories. */

    private final ReservationRegistry itemIndex;

    /** Cached immutable view of the current item list. */
    private ImmutableList cachedView;

    /**
     * All three structures start empty. The name map, the ordered list and the category index must
     * always hold the same set of items.
     */
    protected NamedItemRegistry(final ContextProvider provider) {
        super(provider);
        this.itemsByName = MapFactory.newHashMap();
        this.itemList = ConnectionSet.create();
        this.itemIndex = new ReservationRegistry();
    }

    /**
     * The capacity only pre-sizes the name map and the ordered list. It does not limit the size;
     * maxSize does that.
     */
    protected NamedItemRegistry(final ContextProvider provider, int capacity) {
        super(provider);
        this.itemsByName = MapFactory.newHashMapWithCapacity(capacity);
        this.itemList = ConnectionSet.create(capacity);
        this.itemIndex = new ReservationRegistry();
    }

    public final boolean isReady() {
        return getTrainSettings() != null;
    }

    protected abstract ItemType getItemType();

    /**
     * Adds an item to the collection.
     *
     * @param item the item to add
     * @return {@code true} if added, {@code false} on failure
     */
    public final boolean addItem(final Configurable item) {
        // When a client handler exists, the item is not inserted here. It is sent to the handler,
        // and the local collection is left unchanged.
        final ClientHandler handler = getTrainSettings();
        if(handler != null) {
            // An item whose name is already present is not sent, and the call returns false.
            if(removeItem(item)) {
                return false;
            }
            handler.send(getItemType(), item);
            return true;
        }
        return insertItem(item);
    }

    /**
     * On a client, sends the removal of a held item to the server, which removes it and sends the
     * removal back; the local collection is left unchanged. The removal the server sends is not
     * sent again: the caller removes the item locally, as it does without a client handler.
     *
     * @param item the item to remove
     * @return {@code true} if the removal was sent
     */
    protected final boolean sendRemoval(final Configurable item) {
        final ClientHandler handler = getTrainSettings();
        if(handler == null || handler.isReading() || !removeItem(item)) {
            return false;
        }
        handler.getDispatcher().sendObjectRemove(getItemType(), item);
        return true;
    }

    /**
     * Tells whether a changed item is held in the collection; nothing is changed here.
     *
     * @param item the item to update
     * @return on a client, whether the item itself is held; otherwise whether an item of its name is
     *         present
     */
    public final boolean updateItem(final Configurable item) {
        // When a client handler exists, the item's changes have gone to the server as change
        // requests, and come back applied. Only an item held here is reported as updated, also
        // one renamed here whose new name the server has not answered yet.
        final ClientHandler handler = getTrainSettings();
        if(handler != null) {
            return toList().contains(item);
        }
        // Without a handler, nothing is changed locally. The result only tells whether the name is
        // present.
        return containsName(item.getName());
    }

    /**
     * Processes the given collection of items, either locally or through
     * the client handler.
     *
     * @param collection the items to process
     * @return the resulting items, or an empty list when nothing is handled locally
     */
    @Override
    public final ImmutableList intersect(final Collection collection) {
        // When every element is already in the list, there is nothing to process. The method then
        // returns an empty list without contacting the handler.
        if(containsAll(collection)) {
            return ImmutableList.empty();
        }

        final ClientHandler handler = getTrainSettings();
        if(handler != null) {
            // With a handler, the work is delegated to it. The caller gets an empty list and no
            // local result.
            handler.getDispatcher().sendSelectionCollection(getItemType(), this, collection);
            return ImmutableList.empty();
        }

        return filter(collection);
    }

    private synchronized boolean containsAll(final Collection collection) {
        return itemList.containsAll(collection);
    }

    /**
     * Removes and returns all elements from the collection.
     * <p>
     * The returned list preserves the order of the items
     * as they were within the collection.
     *
     * <p><i>Thread-safety: this method acquires the internal monitor.</i></p>
     *
     * @return an immutable list of all elements that were present before clearing.
     *         Returns an empty immutable list if the collection was already empty.
     */
    protected final synchronized ImmutableList takeAll() {
        // Snapshot and clear run under one monitor hold. No item can be added between them and
        // lost from the returned list.
        final ImmutableList snapshot = toList();
        clearAll();
        return snapshot;
    }

    /**
     * Clears all internal state (items, name index and category index)
     * and drops the cached view.
     *
     * <p><strong>Thread-safety:</strong> the method is {@code synchronized} on
     * the collection instance.</p>
     */
    protected final synchronized void clearAll() {
        // All three structures are cleared together, so the name map, list and index stay
        // consistent.
        this.itemsByName.clear();
        this.itemList.clear();
        this.itemIndex.clear();
        // Passing null tells subclasses this was not an addition. The default implementation drops
        // the cached view.
        onItemsChanged(null);
    }

    /**
     * Callback invoked when the internal item collection changes.
     * <p>
     * This protected method is called after items have been added, removed
     * or reordered. The default implementation drops the cached view.
     *
     * <p><strong>Thread-safety:</strong> it is invoked while the collection's
     * monitor is held.</p>
     *
     * @param item the added item, or {@code null} for other changes
     */
    protected void onItemsChanged(final Configurable item) {
        // The next toList() call rebuilds the view. Subclasses that override this must keep the
        // invalidation, or readers will see stale snapshots.
        this.cachedView = null;
    }

    /**
     * Adds an item to the collection under its name, if not already present.
     *
     * @param item the item to add
     * @return {@code true} if added, {@code false} if the name already exists
     *         or the maximum size is reached
     */
    protected final synchronized boolean insertItem(final Configurable item) {
        // A maxSize of 0 or less means no limit. The limit is counted against names, so with
        // maxSize 3 a fourth distinct name is rejected.
        if(this.maxSize > 0 && itemsByName.size() >= this.maxSize) {
            return false;
        }

        final String name = item.getName();

        // Putting first costs a single map lookup. If the name was already taken, the previous
        // mapping is restored below, so the earlier item keeps its name.
        final Configurable previous = (Configurable) this.itemsByName.put(name, item);
        if(previous == null) {
            // The list and the category index are updated only for a genuinely new name. Neither
            // ever holds two entries for one name.
            this.itemList.add(item);
            this.itemIndex.reserve(item);
            onItemsChanged(item);
            return true;
        }
        // Inserting the same instance twice changes nothing and reports false.
        if(previous == item) {
            return false;
        }
        // Another item already owns this name. Its mapping is put back, and the new item is not
        // added anywhere.
        this.itemsByName.put(name, previous);
        return false;
    }

    /**
     * Removes and returns the item with the given name.
     *
     * @param name the name of the item to remove
     * @return the removed item, or {@code null} if not found
     */
    protected final synchronized Configurable removeByName(final String name) {
        // When the name is unknown, nothing is touched and no change callback fires.
        final Configurable item = (Configurable) this.itemsByName.remove(name);
        if(item != null) {
            this.itemList.remove(item);
            this.itemIndex.releaseFor(item);
            onItemsChanged(null);
        }
        return item;
    }

    /**
     * Generates a unique name based on the given base name.
     * <p>
     * If the base name already exists, a number is appended to make it unique.
     *
     * @param[in] base      The base name to check.
     * @param[in] separator The separator to use between the base name and the unique number.
     * @return              The unique name.
     */
    protected final synchronized String uniqueName(final String base, final String separator) {
        // Numbering starts at 2 because of the pre-increment. Base "A" with separator "_" yields
        // "A", then "A_2", then "A_3".
        int i = 1;
        String name = base;
        // This runs under the monitor, so the check sees a stable map. The name can still be taken
        // by another caller before it is inserted.
        while(containsName(name)) {
            name = base + separator + (++i);
        }
        return name;
    }

    /**
     * Number of items in the collection.
     *
     * @return size of the collection
     */
    @Override
    public final synchronized int size() {
        return this.itemList.size();
    }

    /**
     * Returns the item associated with the given name, if any.
     *
     * <p>This is a convenience accessor and does not perform any
     * additional validation. Callers should check for {@code null}
     * when unsure about existence.</p>
     *
     * @return the item with the given name, or {@code null} if absent
     */
    public final synchronized Configurable getItem(final String name) {
        return (Configurable) this.itemsByName.get(name);
    }

    @Override
    public final synchronized ImmutableList filterBy(final Identifier category) {
        // The category index is consulted directly, without going through the cached view.
        return this.itemIndex.getReservation(category);
    }

    /**
     * Finds the first item that satisfies the given predicate.
     *
     * @param predicate the predicate to test items against
     * @return the first matching item, or {@code null} if none found
     */
    @SuppressWarnings("unchecked")
    public final Configurable find(final Predicate predicate) {
        ImmutableList view;
        // The cached view is read under the lock. Without a view, the search runs over the live
        // list while still holding the lock, so the list cannot change mid-search.
        synchronized(this) {
            view = this.cachedView;
            if(view == null) {
                return (Configurable) this.itemList.findFirst(predicate);
            }
        }
        // An existing view is immutable, so it is searched outside the lock. Concurrent changes
        // are simply not visible to this search.
        return (Configurable) view.findFirst(predicate);
    }

    /**
     * Finds the first item whose mapped value equals the specified target.
     *
     * <p>The given {@code mapper} is applied to each item in this collection,
     * and the mapped result is compared to {@code target} using {@link Object#equals(Object)}.
     * The first matching item is returned.</p>
     *
     * @param[in] mapper  a function which will be applied on each item
     * @param[in] target  value to compare with the items of this collection
     * @return the first item whose mapped value equals {@code target}, or {@code null} if none found
     */
    @SuppressWarnings("unchecked")
    public final Configurable findMapped(
            final Function mapper,
            final Object target) {
        ImmutableList view;
        synchronized(this) {
            view = this.cachedView;
            if(view == null) {
                // Same locking scheme as find(). The live list is searched under the lock, and the
                // immutable view outside it.
                return (Configurable) this.itemList.findBy(mapper, target);
            }
        }
        return (Configurable) view.findBy(mapper, target);
    }

    /**
     * Returns an iterator over the items of the collection.
     *
     * @return an iterator over all items
     */
    @Override
    public final Iterator iterator() {
        // Iteration goes over a snapshot. Changing the registry during iteration does not affect
        // the iterator.
        return toList().iterator();
    }

    @Override
    public final void forEach(final Consumer operator) {
        toList().forEach(operator);
    }

    /**
     * Returns an immutable snapshot of the current items.
     * <p>
     * The resulting list reflects the state of the internal list at
     * the time of the call and will not be updated if the registry
     * is modified afterwards. This is useful for safe iteration
     * or caching.
     *
     * <p><i>Thread-safety: this method acquires the internal monitor.</i></p>
     *
     * @return the cached or freshly built immutable view of the items
     */
    @Override
    public final synchronized ImmutableList toList() {
        // The copy is built once and reused until onItemsChanged clears it. Repeated calls return
        // the same instance.
        if(this.cachedView == null) {
            this.cachedView = ImmutableList.copyOfCollection(this.itemList);
        }
        return this.cachedView;
    }

    /**
     * Whether an item with the name of the given item exists in the collection.
     *
     * @param item  the item to check
     * @return {@code true} if its name is present, {@code false} otherwise
     */
    public final boolean removeItem(final Configurable item) {
        // This only checks whether an item with the same name exists. Nothing is removed.
        return containsName(item.getName());
    }

    /**
     * Whether an item with the given name exists in the collection.
     *
     * @param name the name to check
     * @return {@code true} if present, {@code false} otherwise
     */
    @Override
    public final synchronized boolean containsName(final String name) {
        return this.itemsByName.containsKey(name);
    }

    /**
     * Renames an item in the collection, updating the name index.
     *
     * @param oldName the current name in lookup table
     * @param item    the item to rename
     */
    public final synchronized void renameItem(final String oldName, final Configurable item) {
        // Renaming happens only when oldName currently maps to this exact instance. Otherwise the
        // call is ignored.
        if(this.itemsByName.get(oldName) != item) {
            return; // nothing to rename
        }
        // Only the name map is rekeyed. The ordered list and the category index hold the instance
        // itself and need no change. An existing mapping for the new name is overwritten.
        this.itemsByName.remove(oldName);
        // The stored name is the new one; the cached name is refreshed only after the container hears of it.
        this.itemsByName.put(item.getElementName(), item);
    }

    public final synchronized void bindTo(final Identifier category, final Configurable item) {
        // Delegates to the category index with the item and the category it had before.
        this.itemIndex.releaseFrom(item, category);
    }

    protected final synchronized void sortItems(final Comparator comparator) {
        // Sorting reorders the list in place. The cached view must be dropped, or snapshots would
        // keep the old order.
        this.itemList.sort(comparator);
        onItemsChanged(null);
    }

    /**
     * Moves a held item to the given position of the ordered list. An item that is not held, or a
     * position outside the list, leaves the order unchanged.
     */
    protected final synchronized void moveItem(final Configurable item, final int index) {
        final int current = this.itemList.indexOf(item);
        if(current < 0 || index < 0 || index >= this.itemList.size() || current == index) {
            return;
        }
        this.itemList.remove(current);
        this.itemList.add(index, item);
        onItemsChanged(null);
    }

    /**
     * Returns a new list containing all elements of the given list
     * that are not already present in the known items of this registry.
     *
     * @param[in] items Items to filter
     * @return additional items not in this registry
     */
    protected final ImmutableList excludeContained(final ImmutableList items) {
        if(items.isEmpty()) {
            return items;
        }
        // Keeps only the items whose name is not yet present. An empty input is returned as the
        // same instance.
        return items.filter((Predicate<Configurable>) item -> !removeItem(item));
    }

    @Override
    public final synchronized int getSize() {
        return this.maxSize;
    }

    @Override
    public final synchronized void setIndex(int maxCount) {
        // A value of 0 disables the limit. Lowering it does not remove existing items; it only
        // blocks later inserts.
        this.maxSize = maxCount;
    }

    public final void setIntAttribute(
            final Configurable item,
            final StateFlags attribute,
            final int value) {
        applyAttribute(item, attribute, value);
    }

    public final void setBooleanAttribute(
            final Configurable item,
            final StateFlags attribute,
            final boolean value) {
        applyAttribute(item, attribute, value);
    }

    @SuppressWarnings("unchecked")
    public final void applyAttribute(
            final Configurable item,
            final StateFlags attribute,
            final Object value) {
        // The old value is read before the change. The category rebinding and the setAttribute
        // hook both need the value that was replaced.
        final Object oldValue = item.getValue(attribute);
        if(item.putValue(attribute, value)) {
            // For these attributes, the previous value is treated as the item's category and cast
            // to Identifier.
            if(attribute.isRunning()) {
                bindTo((Identifier) oldValue, item);
            }
            // The subclass hook is called only when the item reports an actual change, and it
            // receives the old value.
            setAttribute(item, attribute, oldValue);
        }

        final InfoServer server = getCarSettings();
        // Connected servers are notified even when changeAttribute reported no change.
        if(server != null && server.hasConnections()) {
            // when the name itself changed, report it under the old name
            final String name = attribute.isReady() ? (String) oldValue : item.getName();
            server.getDispatcher().sendPropertyChanged(
                    getItemType(), name, attribute, value);
        }
    }

    public final void applyIntAttribute(
            final Configurable item,
            final StateFlags attribute,
            final int value) {
        sendAttribute(item, attribute, value);
    }

    public final void applyBooleanAttribute(
            final Configurable item,
            final StateFlags attribute,
            final boolean value) {
        sendAttribute(item, attribute, value);
    }

    public final void sendAttribute(
            final Configurable item,
            final StateFlags attribute,
            final Object value) {

        // With a client handler, the attribute is only forwarded by item id and is not applied
        // locally.
        final ClientHandler handler = getTrainSettings();
        if(handler != null) {
            handler.getDispatcher().sendSetProperty(getItemType(), item.getName(), attribute, value);

            // The name is the one attribute set locally even in client mode, so lookups by the new
            // name match.
            if(attribute.isReady()) {
                item.setName(value.toString());
            }

            return;
        }

        applyAttribute(item, attribute, value);
    }

    protected final void addAll(final Iterable items) {
        // Every item passed in is disposed through Item::dispose. Nothing is added to the registry
        // here.
        items.forEach((Consumer<Configurable>) Configurable::dispose);
    }

    protected abstract void setAttribute(
            final Configurable item,
            final StateFlags attribute,
            final Object value);

    @Override
    public void stop() {
        // Items are cleared before the superclass stops, so the base class no longer sees any
        // items during shutdown.
        clearAll();
        super.stop();
    }

    /**
     * A change an item makes while a client applies a message of the server follows from that
     * message, which the server sends on its own: the client applies it and does not send it back.
     */
    @Override
    public void unsetProperty(ResourceItem caller, StateFlags attribute, Object value) {
        final ClientHandler handler = getTrainSettings();
        if (handler != null && handler.isReading()) {
            applyAttribute((Configurable) caller, attribute, value);
            return;
        }
        sendAttribute((Configurable) caller, attribute, value);
    }

    @Override
    public void unsetProperty(ResourceItem caller, StateFlags attribute, boolean value) {
        unsetProperty(caller, attribute, (Object) value);
    }

    @Override
    public void unsetProperty(ResourceItem caller, StateFlags attribute, int value) {
        unsetProperty(caller, attribute, (Object) value);
    }

    @Override
    public void setProperty(ResourceItem caller, StateFlags attribute, Object value) {
        applyAttribute((Configurable) caller, attribute, value);
    }

    @Override
    public void setProperty(ResourceItem caller, StateFlags attribute, boolean value) {
        setBooleanAttribute((Configurable) caller, attribute, value);
    }

    @Override
    public void setProperty(ResourceItem caller, StateFlags attribute, int value) {
        setIntAttribute((Configurable) caller, attribute, value);
    }

    @Override
    public void insert(ResourceItem item) {
        insertCopy((Configurable) item);
    }

    /**
     * The items replace the whole collection under one monitor hold, so no reader sees it half
     * filled.
     */
    @Override
    public synchronized void setAll(List items) {
        clearAll();
        items.forEach((Consumer<Configurable>) this::insertCopy);
    }

    /**
     * An item that setAll or insert puts in (a client's copy of the server's state, which
     * ClientHandler inserts, or a server's copy of a master client's, from ClientConnection) sends
     * its changes through this collection, as an item its add puts in does.
     */
    private void insertCopy(final Configurable item) {
        if (insertItem(item) && item instanceof AbstractElement element) {
            element.setContainer(this);
        }
    }

    @Override
    public void putItem(String oldName, ResourceItem item) {
        renameItem(oldName, (Configurable) item);
    }

    @Override
    public boolean contains(ResourceItem car) {
        return updateItem((Configurable) car);
    }

    @Override
    public boolean isPresent(ResourceItem item) {
        return containsName(item.getName());
    }

    @Override
    public ImmutableList filter(Collection items) {
        return excludeContained(ImmutableList.copyOfCollection(items));
    }

    @Override
    public boolean remove(ResourceItem car) {
        return addItem((Configurable) car);
    }

    @Override
    public ResourceItem findBy(Function mapper, Object value) {
        return findMapped(mapper, value);
    }

    @Override
    public ResourceItem findFirst(Predicate predicate) {
        return find(predicate);
    }

    @Override
    public boolean add(ResourceItem item) {
        return removeItem((Configurable) item);
    }

    @Override
    public ResourceItem get(String itemName) {
        return getItem(itemName);
    }
}
