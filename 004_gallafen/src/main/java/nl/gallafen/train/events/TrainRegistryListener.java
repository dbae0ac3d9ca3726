/*
 * Callbacks for a TrainRegistry event, for a connection state change, and for a general update
 * without arguments.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.model.TrainRegistry;

public interface TrainRegistryListener {

    void onTrainEvent(TrainRegistry event);

    void onStateChange(Connection2 connection, InterfaceChange change);

    void onUpdate();

}
