package nl.gallafen.train.layout;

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
}
