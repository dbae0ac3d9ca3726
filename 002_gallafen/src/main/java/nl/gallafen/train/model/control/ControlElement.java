package nl.gallafen.train.model.control;

/**
 * An element whose speed is driven by a controller along a lane: it can be switched active, has a
 * length on the track and brakes to a speed within a distance.
 */
public interface ControlElement {

    /**
     * @return whether the element takes part in the control
     */
    boolean isActive();

    /**
     * @return the length the element takes on the track
     */
    float getLength();

    /**
     * @return the speed of the element's current speed step
     */
    float getCurrentSpeed();

    /**
     * Asks for a new speed, with no distance to reach it in.
     */
    void setTargetSpeed(float speed);

    /**
     * Asks for the element to slow down to the given speed within the given distance.
     */
    void brakeTo(float speed, float distance);
}
