/*
 * Train listener that acts on DESCRIPTION changes only, calling the frame's refreshFor with the
 * connection that changed; every other InterfaceChange value is ignored.
 */
package nl.gallafen.train.swing;

import nl.gallafen.train.control.Connection2;
import nl.gallafen.train.control.InterfaceChange;
import nl.gallafen.train.events.AbstractTrainListener;

class DescriptionChangeListener extends AbstractTrainListener {
    final TrainControlFrame owner;

    DescriptionChangeListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    @Override
    public void onStateChange(Connection2 source, InterfaceChange newDirection) {
        if (newDirection == InterfaceChange.DESCRIPTION) {
            owner.refreshFor(source);
        }
    }
    
    
}
