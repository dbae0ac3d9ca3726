package nl.gallafen.train.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.ConnectionBinding;
import nl.gallafen.train.control.InterfaceType;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.TrainRegistryListener;

/**
 * Registry of connections and controlled items.
 */
public interface TrainRegistry {

    /**
     * Whether any connection is registered.
     */
    boolean hasConnection();

    /**
     * Whether any registered connection is online.
     */
    boolean isOnline();

    Connection2 getConnection(InterfaceType pType);


    /**
     * Items of the given control type, as an immutable list.
     */
    ImmutableList listOf(ControlType pType);

    /**
     * The connections that control items of the given control type, each once, as bindings to
     * choose from.
     */
    default ImmutableList getBindings(ControlType pType) {
        List<ConnectionBinding> result = new ArrayList<ConnectionBinding>();
        Set<Connection2> seen = new HashSet<Connection2>();
        for (Object item : listOf(pType)) {
            Connection2 connection = ((Slot) item).getInterface();
            if (connection != null && seen.add(connection)) {
                result.add(new ConnectionBinding(connection, pType));
            }
        }
        return ImmutableList.copyOf(result);
    }

    /**
     * Get locomotive or other item by index.
     *
     * @param pType Control type.
     * @param pIndex Index.
     */
    Slot get(ControlType pType, int pIndex);

    /**
     * Get locomotive or other item by connection.
     *
     * @param pType Control type.
     * @param pConnection Connection.
     */
    Slot get(ControlType pType, Connection2 pConnection);


    ImmutableList getAll();


    Connection2 getConnection(String pId);

    /**
     * Removes the registered connections and items.
     */
    void clear();

    // Loading ----------------------------------------------------------------

    void addAll(Collection pItems);


    // Listening --------------------------------------------------------------

    void addListener(TrainRegistryListener pListener);

    void removeListener(TrainRegistryListener pListener);
}
