package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.listener2.ControllerListener;
import nl.gallafen.util.ImmutableList;

/**
 * The event actions of a layout, in their order, found by name. Its listeners are told of each
 * action added or removed, and of a new set of actions.
 */
public final class ActionCollection implements ActionProvider {

    private final List<StartupEvent> actions = new ArrayList<>();
    private final List<ControllerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The action with the given name, or null if there is none.
     */
    public synchronized StartupEvent find(String name) {
        for (StartupEvent action : actions) {
            if (action.getName().equals(name)) {
                return action;
            }
        }
        return null;
    }

    /**
     * Adds an action at the end.
     */
    public void add(StartupEvent action) {
        synchronized (this) {
            actions.add(action);
        }
        for (ControllerListener listener : listeners) {
            listener.onAttached(this, action);
        }
    }

    /**
     * Removes an action; an action that is not held is ignored.
     */
    public void remove(StartupEvent action) {
        final boolean removed;
        synchronized (this) {
            removed = actions.remove(action);
        }
        if (removed) {
            for (ControllerListener listener : listeners) {
                listener.onDetached(this, action);
            }
        }
    }

    /**
     * Replaces all actions by the given ones, in their order.
     */
    public void setAll(Collection<StartupEvent> all) {
        synchronized (this) {
            actions.clear();
            actions.addAll(all);
        }
        fireOpened();
    }

    /**
     * Removes all actions.
     */
    public void clear() {
        synchronized (this) {
            actions.clear();
        }
        fireOpened();
    }

    /**
     * Replaces all actions by the given ones, in their order.
     */
    @Override
    public void setItems(ImmutableList items) {
        setAll(items);
    }

    /**
     * Adds the item at the end when it is an action; there is no maximum.
     */
    @Override
    public boolean tryAdd(Item2 item) {
        if (item instanceof StartupEvent) {
            add((StartupEvent) item);
            return true;
        }
        return false;
    }

    private void fireOpened() {
        for (ControllerListener listener : listeners) {
            listener.onOpened(this);
        }
    }

    @Override
    public synchronized ImmutableList getActions() {
        return ImmutableList.copyOfList(actions);
    }

    @Override
    public ImmutableList items() {
        return getActions();
    }

    @Override
    public void addListener(ControllerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ControllerListener listener) {
        listeners.remove(listener);
    }
}
