package nl.gallafen.train.control.bus;

import nl.gallafen.train.bus.ChannelRequest;
import nl.gallafen.train.model.decoder.Accessory;

/**
 * Request of a bus station for the bits of one channel, with the protocol the accessory is
 * switched with.
 */
public class BusRequest implements ChannelRequest {

    private final Accessory accessory;
    private final int channel;
    private final int mask;
    private final boolean value;
    private final boolean pulse;

    public BusRequest(Accessory accessory, int channel, int mask, boolean value, boolean pulse) {
        this.accessory = accessory;
        this.channel = channel;
        this.mask = mask;
        this.value = value;
        this.pulse = pulse;
    }

    /**
     * @return a request for the bits of the given request, switched with the given protocol
     */
    public static BusRequest of(Accessory accessory, ChannelRequest request) {
        return new BusRequest(accessory, request.getChannel(), request.getMask(), request.getValue(),
                request.isPulse());
    }

    /**
     * @return the protocol the accessory is switched with
     */
    public Accessory getAccessory() {
        return this.accessory;
    }

    @Override
    public int getChannel() {
        return this.channel;
    }

    @Override
    public int getMask() {
        return this.mask;
    }

    @Override
    public boolean getValue() {
        return this.value;
    }

    @Override
    public boolean isPulse() {
        return this.pulse;
    }

    @Override
    public String toString() {
        return this.accessory + " channel " + this.channel + " mask " + this.mask
                + (this.value ? " set" : " clear") + (this.pulse ? " pulse" : "");
    }
}
