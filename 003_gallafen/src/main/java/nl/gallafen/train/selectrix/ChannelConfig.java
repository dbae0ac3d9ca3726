package nl.gallafen.train.selectrix;

import nl.gallafen.train.control.protocol.DecoderProtocol;

/**
 * Configuration of an accessory decoder address range.
 */
public interface ChannelConfig {

    DecoderProtocol getProtocol();

    /**
     * @return The first channel of the range.
     */
    int getChannel();

    /**
     * @return The number of channels in the range.
     */
    int getCount();

    /**
     * @return Whether on and off are swapped for a binary output.
     */
    boolean isInverted();

    boolean isEnabled();
}
