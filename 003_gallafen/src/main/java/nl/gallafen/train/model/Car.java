package nl.gallafen.train.model;

import nl.gallafen.train.listener.CarListener;

/**
 * A car of the layout, which reports its changes to its listeners.
 */
public interface Car extends Item2 {

    void addListener(CarListener listener);

    void removeListener(CarListener listener);

    /**
     * Hands the car to the given owner.
     */
    void setOwner(Owner owner);

    /**
     * @return where the car is now
     */
    CarLocation getLocation();

    /**
     * @return the address of the car, or null when it has none
     */
    TrackAddress getAddress();

    /**
     * @return the index of the state the car is in
     */
    int getStateIndex();

    /**
     * @return the direction the car drives in
     */
    Direction getDirection();

    /**
     * @return the values of the output channels of the car
     */
    ChannelValues getChannels();
}
