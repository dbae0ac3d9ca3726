package nl.gallafen.train.control4;

import nl.gallafen.train.model.ActionElement;
import nl.gallafen.train.model.ActionFactory;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.PropertyContainer;

/**
 * Listens to speed control changes.
 */
public interface SpeedListener extends ActionFactory, PropertyContainer {
    /**
     * Called when a speed request is received.
     */
    void actionStarted(ActionElement sender, ResourceItem sound);

    /**
     * Called when the speed changes.
     */
    void actionStopped(ActionElement sender, ResourceItem sound);

    /**
     * Called when the speed handling stops.
     */
    void actionFinished(ActionElement sender);

    /**
     * Called when the number of running instances of the action changes.
     */
    void runningCountChanged(ActionElement sender, int count);
}
