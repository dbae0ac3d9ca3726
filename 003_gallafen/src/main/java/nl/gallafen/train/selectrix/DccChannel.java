package nl.gallafen.train.selectrix;

import nl.gallafen.train.model.Address;
import nl.gallafen.train.control.protocol.DecoderProtocol;

/**
 * Configuration for a single DCC address represented by an {@link Address bus}.
 */
public final class DccChannel implements ChannelConfig {

    /**
     * The accessory address.
     */
    private final Address bus;

    /**
     * Create a DCC channel descriptor corresponding to the specified {@code bus}.
     *
     * @param bus The accessory address that is mapped to this channel.
     */
    public DccChannel(Address bus) {
        // The address is stored as given, with no null check, so getChannel fails later rather
        // than here if it is null.
        this.bus = bus;
    }

    /**
     * @return {@link DecoderProtocol#DCC}
     */
    @Override
    public DecoderProtocol getProtocol() {
        return DecoderProtocol.DCC;
    }

    /**
     * @return The DCC address mapped to this channel descriptor.
     */
    public Address getBus() {
        return bus;
    }

    /**
     * @return The number of the DCC address that is {@link #getBus() mapped}
     * to this channel.
     */
    @Override
    public int getChannel() {
        // The channel number comes straight from the accessory address, so two channels on the
        // same address report the same number.
        return bus.getNumber();
    }

    /**
     * @return Always 0.
     */
    @Override
    public int getCount() {
        // A DCC channel covers a single address, so it has no range count.
        return 0;
    }

    /**
     * @return Always {@code false}.
     */
    @Override
    public boolean isInverted() {
        return false;
    }

    /**
     * @return Always {@code true}
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

}
