package nl.gallafen.train.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.ListenerList;
import nl.gallafen.common.MapFactory;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.events.Listener;
import nl.gallafen.train.license.Central;
import nl.gallafen.train.license.DefaultCentral;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ConfigurableRegistry;
import nl.gallafen.train.model.EditableHandle;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.Scheduler;

/**
 * Base of the registries of a layout: holds named items in their order, the listeners of one
 * kind, and the view on the layout, its client connection and its server. All item state is
 * guarded by the instance monitor; readers get immutable snapshots.
 *
 * @param <T> the kind of listener the registry notifies
 */
public abstract class ItemRegistry<T> implements ConfigurableRegistry, EditableHandle {

    private final TrainView view;
    private final List<Configurable2> items;
    private final Map<String, Configurable2> itemsByName;
    private final ListenerList listeners = ListenerList.create();
    private volatile int state;

    protected ItemRegistry(TrainView view) {
        this.view = view;
        this.items = new ArrayList<Configurable2>();
        this.itemsByName = MapFactory.create();
    }

    /**
     * The capacity only pre-sizes the item list; it is no limit.
     */
    protected ItemRegistry(TrainView view, int capacity) {
        this.view = view;
        this.items = new ArrayList<Configurable2>(capacity);
        this.itemsByName = MapFactory.create(capacity);
    }

    /**
     * The object class that tags the messages this registry sends about its items.
     */
    protected abstract ObjectClass createBuilder();

    /**
     * Called after a property of an item of this registry changed, with its new value.
     */
    protected abstract void applyProperty(Configurable2 item, Property property, Object value);

    /**
     * Called when an item was added, removed or changed, for a registry that keeps lists derived
     * from its items; this registry keeps none.
     */
    protected void invalidateCache(Configurable2 item) {
    }

    public Layout getLayout() {
        return view.getTrain();
    }

    /**
     * The unit this registry belongs to, whose interface registry and route reserver it uses.
     */
    protected final Controller getPanel() {
        return (Controller) getLayout();
    }

    /**
     * The scheduler of the layout settings.
     */
    public Scheduler getScheduler() {
        return getLayout().getDecoderSettings().getLayout();
    }

    /**
     * The scheduler that runs this registry's timed tasks: the layout's unless a registry keeps
     * its own.
     */
    public Scheduler getConfig() {
        return getScheduler();
    }

    /**
     * Called when the layout is reset; a registry that holds resources of its own releases them
     * here.
     */
    public void onReset() {
        // nothing held by the base
    }

    /**
     * The server that shares this layout, or null when not running as a server.
     */
    protected final TrainServer getBridge() {
        return view.getLocation();
    }

    /**
     * The connection to the server, or null when this layout is not a client.
     */
    protected final ClientConnection getSession() {
        return view.getControl();
    }

    /**
     * Whether this layout is a client of a layout run elsewhere, so changes go to that server.
     */
    public boolean isConnected() {
        return getSession() != null;
    }

    public void initialize() {
        state = 0;
    }

    public int getState() {
        return state;
    }

    public void setState(int aState) {
        state = aState;
    }

    // region -------------------- items --------------------------------

    /**
     * Adds the item unless an item with its name is held already.
     */
    protected final synchronized boolean addItem(Configurable2 item) {
        String name = item.getName2();
        if (itemsByName.containsKey(name)) {
            return false;
        }
        itemsByName.put(name, item);
        items.add(item);
        invalidateCache(item);
        return true;
    }

    /**
     * Removes and returns the item with the given name, or null if none has it.
     */
    protected final synchronized Configurable2 removeItem(String name) {
        Configurable2 item = itemsByName.remove(name);
        if (item != null) {
            items.remove(item);
            invalidateCache(item);
        }
        return item;
    }

    protected final synchronized void clearItems() {
        items.clear();
        itemsByName.clear();
        invalidateCache(null);
    }

    protected final synchronized void sortItems(Comparator comparator) {
        Collections.sort(items, comparator);
    }

    public final synchronized ImmutableList getAll() {
        return ImmutableList.copyOfList(items);
    }

    /**
     * The items as they are now.
     */
    protected final synchronized List getItemList() {
        return getAll();
    }

    public final synchronized int size() {
        return items.size();
    }

    public synchronized Configurable2 findByName(String name) {
        return itemsByName.get(name);
    }

    public final synchronized boolean containsName(String name) {
        return itemsByName.containsKey(name);
    }

    /**
     * Whether this registry holds the given item itself, compared by identity.
     */
    protected final synchronized boolean hasItem(Configurable2 item) {
        return itemsByName.get(item.getName2()) == item;
    }

    /**
     * The items of the given collection whose name this registry no longer holds.
     */
    protected final synchronized List filterNew(Collection old) {
        List result = ListFactory.createList();
        for (Object next : old) {
            Configurable2 item = (Configurable2) next;
            if (!itemsByName.containsKey(item.getName2())) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Resets each item of the list, which detaches it from this registry; a null list is empty.
     */
    protected final void disposeItems(List list) {
        if (list != null) {
            for (Object item : list) {
                ((Configurable2) item).reset();
            }
        }
    }

    // endregion

    // region -------------------- limit --------------------------------

    /**
     * The most items the licence of the unit allows this registry; 0 when the licence sets no
     * count for this kind of item. Before a licence is read, the fallback central's counts hold.
     */
    public int getLimit() {
        Central central = getPanel().getCentral();
        return getLimit(central != null ? central : new DefaultCentral());
    }

    /**
     * The count the given licence grants for this registry's kind of item. The licence counts
     * locomotives, accessories, feedbacks and blocks only; the other registries have no count.
     */
    protected int getLimit(Central central) {
        return 0;
    }

    /**
     * Whether the registry holds as many items as its limit allows; never when it has no limit.
     */
    protected final boolean isFull() {
        int limit = getLimit();
        return limit > 0 && size() >= limit;
    }

    /**
     * Replaces the items with the given ones up to the limit; those beyond it are not added and
     * are returned.
     */
    public ImmutableList addWithinLimit(Collection entries) {
        List within = new ArrayList(entries);
        List beyond = new ArrayList();
        int limit = getLimit();
        if (limit > 0 && within.size() > limit) {
            beyond.addAll(within.subList(limit, within.size()));
            within = within.subList(0, limit);
        }
        replaceItems(within);
        return ImmutableList.copyOfList(beyond);
    }

    /**
     * Replaces the items with the given ones, the way this registry loads a whole set.
     */
    protected abstract void replaceItems(Collection entries);

    // endregion

    // region -------------------- ConfigurableRegistry --------------------------------

    /**
     * Keys the item by its new name; {@code header} is the name it was held under. Nothing
     * changes when another item is held under that name.
     */
    public synchronized void register(String header, Configurable2 entry) {
        if (itemsByName.get(header) == entry) {
            itemsByName.remove(header);
            itemsByName.put(entry.getName2(), entry);
        }
    }

    public void setValue(Configurable2 entry, Property key, int value) {
        setValue(entry, key, Integer.valueOf(value));
    }

    public void setValue(Configurable2 entry, Property key, boolean value) {
        setValue(entry, key, Boolean.valueOf(value));
    }

    /**
     * Stores the value in the item and, when it changed, tells the registry's listeners.
     */
    public void setValue(Configurable2 entry, Property key, Object value) {
        if (entry.setValue(key, value)) {
            applyProperty(entry, key, value);
        }
    }

    public void setDefault(Configurable2 entry, Property key, int value) {
        setDefault(entry, key, Integer.valueOf(value));
    }

    public void setDefault(Configurable2 entry, Property key, boolean value) {
        setDefault(entry, key, Boolean.valueOf(value));
    }

    public void setDefault(Configurable2 entry, Property key, Object value) {
        setValue(entry, key, value);
    }

    // endregion

    // region -------------------- listeners --------------------------------

    public void addListener(T listener) {
        listeners.add(listener);
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * The listeners held now, in the order they were added.
     */
    protected final ImmutableSet<T> getEventQueue() {
        return listeners.snapshot();
    }

    // endregion
}
