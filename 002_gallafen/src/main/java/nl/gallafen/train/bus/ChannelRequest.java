package nl.gallafen.train.bus;

import nl.gallafen.train.control.Marker;

/**
 * Request to set or clear bits of one bus channel.
 */
public interface ChannelRequest extends Marker {

    /**
     * @return the channel; the thousands digit selects the bus
     */
    int getChannel();

    /**
     * @return the bits of the channel that the request changes
     */
    int getMask();

    /**
     * @return true to set the bits, false to clear them
     */
    boolean getValue();

    /**
     * @return true when the bits are only pulsed, as for decouplers
     */
    boolean isPulse();
}
