package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The event actions of a layout, in their order, found by name.
 */
public final class ActionCollection {

    private final List<StartupEvent> actions = new ArrayList<>();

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
    public synchronized void add(StartupEvent action) {
        actions.add(action);
    }

    /**
     * Removes an action; an action that is not held is ignored.
     */
    public synchronized void remove(StartupEvent action) {
        actions.remove(action);
    }

    /**
     * Replaces all actions by the given ones, in their order.
     */
    public synchronized void setAll(Collection<StartupEvent> all) {
        actions.clear();
        actions.addAll(all);
    }

    /**
     * Removes all actions.
     */
    public synchronized void clear() {
        actions.clear();
    }
}
