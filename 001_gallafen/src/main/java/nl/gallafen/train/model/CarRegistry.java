package nl.gallafen.train.model;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.swing.edt.LayoutDispatch;

/**
 * The routes of the open project that a car can be given, with the listeners that follow them.
 */
public final class CarRegistry {

    private final List<CarProperties> items = new CopyOnWriteArrayList<>();

    private final List<LayoutDispatch> listeners = new CopyOnWriteArrayList<>();

    public void addListener(LayoutDispatch listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LayoutDispatch listener) {
        listeners.remove(listener);
    }

    /**
     * The routes, in the order they were registered.
     */
    public List<CarProperties> getItems() {
        return Collections.unmodifiableList(items);
    }
}
