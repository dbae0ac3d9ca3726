package nl.gallafen.train.model;

/**
 * An interlock of the layout: a part with an address, a state and a direction.
 */
public interface Interlock {

    /**
     * @return the address of the interlock, or null when it has none
     */
    TrackAddress getAddress();

    /**
     * @return the index of the state the interlock is in
     */
    int getStateIndex();

    /**
     * @return the direction the interlock is set to
     */
    Direction getDirection();

    /**
     * @return the values of the output channels of the interlock
     */
    ChannelValues getChannels();
}
