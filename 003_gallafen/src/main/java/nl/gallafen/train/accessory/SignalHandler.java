package nl.gallafen.train.accessory;

import nl.gallafen.train.control.Protocol;

/**
 * Holds the track signals of one protocol that a generator sends again and again: new signals are
 * added, and the generator takes the next one to send.
 */
public interface SignalHandler {

    /** @return the protocol of the signals */
    Protocol getProtocol();

    /**
     * Adds a signal; it takes the place of an earlier signal for the same address.
     */
    void add(Signal signal);

    /**
     * @return the next signal to send, or null when there is none
     */
    Signal next();

    /**
     * Removes the signals for an address.
     */
    void removeAddress(int address);

    /** @return whether there is no signal to send */
    boolean isEmpty();

    /**
     * Sets the speed at which the signals are sent again.
     */
    void setSpeed(int speed);
}
