package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.ObjectRef;

/**
 * Callbacks for sensor changes; isConnected decides whether FeedbackManager sends new modules to
 * the connection.
 */
public interface OccupancyFeedbackListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.LayoutModel {
    void onAdded(int capacity, nl.gallafen.train.model.Sensor sensor);
    void onMoved(Slot source, Slot destination, nl.gallafen.train.model.Sensor sensor);
    void onOccupied(nl.gallafen.train.model.Sensor sensor, boolean set);
    void onReserved(nl.gallafen.train.model.Sensor sensor, boolean free);
    void onChange(nl.gallafen.train.model.Sensor sensor, ObjectRef value);
    boolean isConnected();

    /**
     * Setters a remote layout's change events are applied through: each sets the flag on the
     * sensor and passes it on to the connected clients.
     */
    void setSensorLocked(nl.gallafen.train.model.Sensor sensor, boolean set);
    void setSensorValue(nl.gallafen.train.model.Sensor sensor, boolean set);
    void setSensorEnabled(nl.gallafen.train.model.Sensor sensor, boolean enabled);
    void setSensorVisible(nl.gallafen.train.model.Sensor sensor, boolean visible);
    void setSensorRef(nl.gallafen.train.model.Sensor sensor, ObjectRef info);
    FeedbackManager findEntry(Connection2 iface);
    boolean addFeedback(nl.gallafen.train.model.Sensor sensor);
    boolean removeFeedback(nl.gallafen.train.model.Sensor sensor);
    /**
     * Replaces the held sensors with the given ones; returns those refused.
     */
    ImmutableList addAll(Collection sensors);
    void clear();
}
