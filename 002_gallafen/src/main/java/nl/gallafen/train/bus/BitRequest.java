package nl.gallafen.train.bus;

/**
 * Request for the bits of one channel, as built for an accessory address.
 */
public final class BitRequest implements ChannelRequest {

    private final int channel;
    private final int mask;
    private final boolean value;
    private final boolean pulse;

    public BitRequest(int channel, int mask, boolean value, boolean pulse) {
        this.channel = channel;
        this.mask = mask;
        this.value = value;
        this.pulse = pulse;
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
        return "channel " + this.channel + " mask " + this.mask + (this.value ? " set" : " clear")
                + (this.pulse ? " pulse" : "");
    }
}
