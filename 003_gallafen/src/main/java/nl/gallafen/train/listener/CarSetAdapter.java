package nl.gallafen.train.listener;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarSet;

/**
 * Receives the changes of the cars of a set; every callback does nothing here, so a subclass
 * overrides only the ones it wants.
 */
public abstract class CarSetAdapter {

    /**
     * @param set the set the car was added to
     */
    public void carAdded(CarSet set, Car car) {
    }

    /**
     * @param set the set the car was removed from
     */
    public void carRemoved(CarSet set, Car car) {
    }

    /**
     * @param set the set that lost all its cars
     */
    public void carsCleared(CarSet set) {
    }

    /**
     * @param set the set of the car
     * @param car the car that changed
     * @param property the property that changed
     * @param value the new value
     */
    public void carChanged(CarSet set, Car car, CarProperty property, Object value) {
    }
}
