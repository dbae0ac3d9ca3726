package nl.gallafen.train.layout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListenerList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.StateChangeListener;
import nl.gallafen.train.events.TrainRegistryListener;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.TrainRegistry;

/**
 * The interface connections of a control unit, in their order, and one slot per connection for
 * each control type it serves, numbered by the connection's place from 1; the connection keeps
 * that number as its slot, which the editors store with an item. State
 * changes of a registered connection are passed on to the listeners. All state is guarded by the
 * instance monitor; readers get immutable snapshots.
 */
public class InterfaceRegistry implements TrainRegistry, StateChangeListener {

    private final List<Connection2> connections = new ArrayList<Connection2>();
    private final List<Slot> slots = new ArrayList<Slot>();
    private final ListenerList listeners = ListenerList.create();

    public synchronized boolean hasConnection() {
        return !connections.isEmpty();
    }

    /**
     * Whether any registered connection is online.
     */
    public synchronized boolean isOnline() {
        for (Connection2 connection : connections) {
            if (connection.isOnline()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first connection of the given type, or null.
     */
    public synchronized Connection2 getConnection(InterfaceType pType) {
        for (Connection2 connection : connections) {
            if (connection.getInterfaceType() == pType) {
                return connection;
            }
        }
        return null;
    }

    /**
     * The connection with the given description, or null.
     */
    public synchronized Connection2 getConnection(String pId) {
        for (Connection2 connection : connections) {
            if (connection.getDescription() != null && connection.getDescription().equals(pId)) {
                return connection;
            }
        }
        return null;
    }

    public synchronized ImmutableList listOf(ControlType pType) {
        List<Slot> result = new ArrayList<Slot>();
        for (Slot slot : slots) {
            if (slot.getControlType() == pType) {
                result.add(slot);
            }
        }
        return ImmutableList.copyOf(result);
    }

    /**
     * The slot of the given number, or null.
     */
    public synchronized Slot get(ControlType pType, int pIndex) {
        for (Slot slot : slots) {
            if (slot.getControlType() == pType && slot.getSlotNumber() == pIndex) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The slot the connection holds for the control type, or null.
     */
    public synchronized Slot get(ControlType pType, Connection2 pConnection) {
        for (Slot slot : slots) {
            if (slot.getControlType() == pType && slot.getInterface() == pConnection) {
                return slot;
            }
        }
        return null;
    }

    public synchronized ImmutableList getAll() {
        return ImmutableList.copyOf(connections);
    }

    public void clear() {
        synchronized (this) {
            for (Connection2 connection : connections) {
                connection.removeListener(this);
            }
            connections.clear();
            slots.clear();
        }
        fireRegistryChanged();
    }

    /**
     * Adds the connections not yet registered, and gives each control type they serve a slot.
     */
    public void addAll(Collection pItems) {
        synchronized (this) {
            for (Iterator it = pItems.iterator(); it.hasNext();) {
                Connection2 connection = (Connection2) it.next();
                if (connections.contains(connection)) {
                    continue;
                }
                connections.add(connection);
                connection.addListener(this);
                connection.setSlot(connections.size());
                for (ControlType type : ControlType.values()) {
                    if (type.hasValue() && connection.isSupported(type)) {
                        slots.add(new Slot(connection.getSlot(), type, connection));
                    }
                }
            }
        }
        fireRegistryChanged();
    }

    public void addListener(TrainRegistryListener pListener) {
        listeners.add(pListener);
    }

    public void removeListener(TrainRegistryListener pListener) {
        listeners.remove(pListener);
    }

    public void onStateChange(Connection2 connection, InterfaceChange change) {
        for (Object listener : listeners.snapshot()) {
            ((TrainRegistryListener) listener).onStateChange(connection, change);
        }
    }

    private void fireRegistryChanged() {
        for (Object listener : listeners.snapshot()) {
            ((TrainRegistryListener) listener).onTrainEvent(this);
        }
    }
}
