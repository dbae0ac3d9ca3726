package nl.gallafen.train.model;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.swing.listener.LocomotiveHandler;
import nl.gallafen.common.ImmutableList;

/**
 * The locomotives of a layout together with the handlers that follow them. There is one list per
 * locomotive collection, so a handler added through one call is removed through another.
 */
public final class LocomotiveList {
    private static final Map<ItemCollection, LocomotiveList> LISTS = new WeakHashMap<>();

    private final WeakReference<ItemCollection> locomotives;

    private final CopyOnWriteArrayList<LocomotiveHandler> handlers = new CopyOnWriteArrayList<>();

    private LocomotiveList(final ItemCollection locomotives) {
        this.locomotives = new WeakReference<>(locomotives);
    }

    public static synchronized LocomotiveList of(final ItemCollection locomotives) {
        return LISTS.computeIfAbsent(locomotives, LocomotiveList::new);
    }

    public ImmutableList getAll() {
        return locomotives.get().getAll();
    }

    /**
     * Adds a handler; it is given the current locomotives at once.
     */
    public void addListener(final LocomotiveHandler handler) {
        handlers.addIfAbsent(handler);
        handler.onStarted(nl.gallafen.util.ImmutableList.copyOf(getAll().toArray()));
    }

    public void removeListener(final LocomotiveHandler handler) {
        handlers.remove(handler);
    }

    /**
     * Tells the handlers that a locomotive changed.
     */
    public void fireChanged(final Locomotive locomotive) {
        for (LocomotiveHandler handler : handlers) {
            handler.onChanged(locomotive);
        }
    }

    /**
     * Tells the handlers that a locomotive was removed.
     */
    public void fireRemoved(final Locomotive locomotive) {
        for (LocomotiveHandler handler : handlers) {
            handler.onRemoved(locomotive);
        }
    }
}
