package nl.gallafen.train.model;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.swing.listener.filter.TrainListener;
import nl.gallafen.util.ImmutableList;

/**
 * The items of a layout as one list: its feedbacks and its track parts, and the listeners that are
 * told when an item is added to, changed in or removed from the layout. There is one for each
 * layout model.
 */
public final class WorldModel {

    private static final Map<Host, WorldModel> MODELS = new WeakHashMap<Host, WorldModel>();

    /**
     * @return the items of the given layout model
     */
    public static synchronized WorldModel of(Host host) {
        WorldModel model = MODELS.get(host);
        if (model == null) {
            model = new WorldModel(host);
            MODELS.put(host, model);
        }
        return model;
    }

    private final WeakReference<Host> host;
    private final List<TrainListener> listeners = new CopyOnWriteArrayList<TrainListener>();

    private WorldModel(Host host) {
        this.host = new WeakReference<Host>(host);
    }

    /**
     * @return the feedbacks and the track parts of the layout
     */
    public ImmutableList getItems() {
        Host host = this.host.get();
        List all = new ArrayList();
        if (host != null) {
            all.addAll(host.getFeedbacks().getAll());
            all.addAll(host.getItemProvider().getAllItems());
        }
        return ImmutableList.copyOfList(all);
    }

    public void addListener(TrainListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TrainListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that the item was added to the layout.
     */
    public void itemAdded(Object item) {
        for (TrainListener listener : listeners) {
            listener.onAdded(item);
        }
    }

    /**
     * Tells the listeners that the item changed.
     */
    public void itemChanged(Object item) {
        for (TrainListener listener : listeners) {
            listener.onChanged(item);
        }
    }

    /**
     * Tells the listeners that the item was removed from the layout.
     */
    public void itemRemoved(Object item) {
        for (TrainListener listener : listeners) {
            listener.onRemoved(item);
        }
    }
}
