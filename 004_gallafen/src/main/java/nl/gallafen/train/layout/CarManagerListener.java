/*
 * Passes every train-registry event to its manager's loadCarsFrom. CarManager creates and
 * registers it in its constructor so that new slots get accessories.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.events.AbstractTrainListener;
import nl.gallafen.train.model.TrainRegistry;

class CarManagerListener extends AbstractTrainListener {
    final CarManager manager;

    CarManagerListener(CarManager carmanager) {
        manager = carmanager;
    }

    @Override
    public void onTrainEvent(TrainRegistry service) {
        manager.loadCarsFrom(service);
    }
}
