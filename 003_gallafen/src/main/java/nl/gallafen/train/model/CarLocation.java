package nl.gallafen.train.model;

/**
 * Where a car is: the lane it is on.
 */
public interface CarLocation {

    /**
     * @return the lane the car is on, or null when it is on none
     */
    Turnout getLane();
}
