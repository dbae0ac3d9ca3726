package nl.gallafen.train.selectrix;

import nl.gallafen.train.control.protocol.DecoderProtocol;

/**
 * Configuration for an accessory decoder address range.
 * <p/>
 * For Selectrix channels, this class holds the following attributes:
 * <dl>
 * <dt>Channel number</dt>
 * <dd>The first channel number in the configured range.</dd>
 * <dt>Channel count</dt>
 * <dd>The number of channels in the range, starting at the configured first channel, inclusive.</dd>
 * <dt>Inversion</dt>
 * <dd>For a binary output, swap on / off states.</dd>
 * <dt>Enabled</dt>
 * <dd>The channel was configured for use.</dd>
 * </dl>
 */
public final class SelectrixChannel  implements ChannelConfig {

    /**
     * First channel of the range.
     */
    private final int address;
    /**
     * Number of channels counted from the first one.
     */
    private final int size;
    private final boolean inverted;
    /**
     * Plain value holders; no range check is done on address or size.
     */
    private final boolean enabled;

    public SelectrixChannel(int address, int size, boolean inverted, boolean enabled) {
        this.address = address;
        this.size = size;
        this.inverted = inverted;
        this.enabled = enabled;
    }

    @Override
    public DecoderProtocol getProtocol() {
        return DecoderProtocol.SELECTRIX;
    }

    @Override
    public int getChannel() {
        return address;
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public boolean isInverted() {
        return inverted;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }


}
