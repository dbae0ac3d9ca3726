/*
 * Passes vehicle-change events to the owning locomotive, which drops its train when the changed
 * vehicle is its current train.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractSignalListener;
import nl.gallafen.train.model.Vehicle;

class TrainSetListener extends AbstractSignalListener {

    final ForwardingLocomotive owner;

    TrainSetListener(ForwardingLocomotive owner) {
        this.owner = owner;
    }

    @Override
    public void onVehicleChanged(Vehicle trainSet) {
        owner.onTrainRemoved(trainSet);
    }
}
