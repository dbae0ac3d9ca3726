package nl.gallafen.train.listener;

import nl.gallafen.train.model.Car;
import nl.gallafen.train.model.Turnout;

/**
 * Holds one car and the lane it is on.
 */
public interface CarLaneSource {

    /**
     * Lets go of the car and the lane.
     */
    void release();

    /**
     * @return the car held, or null
     */
    Car getCar();

    /**
     * @return the lane the car is on, or null
     */
    Turnout getLane();
}
