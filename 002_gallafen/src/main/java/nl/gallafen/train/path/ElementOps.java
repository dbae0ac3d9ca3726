package nl.gallafen.train.path;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;

/**
 * Operations on the track elements and accessory steps of reserved routes.
 */
public interface ElementOps {
    void releaseConnected(TrackElement device, State state);

    boolean allReady(Iterable<AccessoryStep> options);

    boolean tryReleaseAll(Iterable<AccessoryStep> options);

    void setAccessoryAlways(Iterable<AccessoryStep> options);

    void setAccessory(Iterable<AccessoryStep> options, boolean active);

    void unlockAll(Iterable<AccessoryStep> options);

    void deactivateAll(Iterable<AccessoryStep> options);
}
