package nl.gallafen.train.listener;

import nl.gallafen.train.model.Car;

/**
 * Tells which cars are of interest.
 */
public interface CarFilter {

    /**
     * @return true if the car is of interest
     */
    boolean accepts(Car car);
}
