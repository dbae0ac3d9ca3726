/*
 * Empty bodies for all three callbacks. The class is abstract although no method is, so it is used
 * only through a subclass.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.model.TrainRegistry;

/**
 * No-op TrainRegistryListener, so subclasses override only the callbacks they need.
 */
public abstract class AbstractTrainListener implements TrainRegistryListener {

    @Override
    public void onUpdate() {
    }

    @Override
    public void onTrainEvent(TrainRegistry e) {
    }

    @Override
    public void onStateChange(Connection2 c, InterfaceChange change) {
    }

}
