/*
 * Stores the last received byte of each channel of one bus, in 128 slots whatever the channel
 * count. Reads, writes and dumps are synchronized on the bus. A slot starts with the NO_VALUE
 * flag, and getValue then reads it as 0. For such a slot, setValue reports the complement of the
 * new byte as the old value, so the first value on any channel counts as a change.
 */
package nl.gallafen.train.selectrix;

import nl.gallafen.common.Hex;

public class SxBus {

    /**
     * Bit 8 of a slot marks it as never set; a short holds this flag next to the byte.
     */
    private static final int NO_VALUE = 256;
    private static final int BYTE_MASK = 0xFF;

    private final int busNumber;
    private final int channelCount;
    private final short[] channels;

    public SxBus(int busNumber, int channelCount) {
        super();
        this.busNumber = busNumber;
        this.channelCount = channelCount;
        // Sized 128 rather than channelCount, so every 7-bit channel number, 127 included, has a
        // slot.
        this.channels = new short[128];
        for (int i = 0; i < this.channels.length; i++) {
            this.channels[i] = NO_VALUE;
        }
    }

    public int getBusNumber() {
        return this.busNumber;
    }

    public int getChannelCount() {
        return this.channelCount;
    }

    public synchronized int getValue(int channel) {
        if (channel < 0 || channel >= this.channels.length) {
            return -1;
        }
        // An unset slot masks to 0.
        return this.channels[channel] & BYTE_MASK;
    }

    public synchronized int getPairValue(int channel) {
        if (channel < 0 || channel + 1 >= this.channels.length) {
            return -1;
        }
        // The given channel is the high byte and channel + 1 the low byte.
        return (this.channels[channel] & BYTE_MASK) << 8
                | this.channels[channel + 1] & BYTE_MASK;
    }

    /**
     * Forgets every received value; the next write to a channel counts as a change again.
     */
    public synchronized void clear() {
        for (int i = 0; i < this.channels.length; i++) {
            this.channels[i] = NO_VALUE;
        }
    }

    public synchronized int setValue(int channel, int value) {
        if (channel < 0 || channel >= this.channels.length) {
            return -1;
        }
        int oldValue = this.channels[channel];
        if ((oldValue & NO_VALUE) != 0) {
            // Writing 0x05 to an unset slot reports 0xFA, so every bit counts as changed.
            oldValue = value ^ BYTE_MASK;
        }
        this.channels[channel] = (short) (value & BYTE_MASK);
        return oldValue & BYTE_MASK;
    }

    public synchronized void appendChannel(int channel, StringBuilder builder) {
        int value = this.channels[channel];
        builder.append(channel).append(" = ");
        Hex.appendBinary(builder, value & BYTE_MASK, 8);
        // An asterisk marks a slot without a received value.
        if ((value & NO_VALUE) != 0) {
            builder.append('*');
        }
    }

    public String describeChannel(int channel) {
        StringBuilder builder = new StringBuilder();
        builder.append("SX bus ").append(getBusNumber()).append(" : ");
        appendChannel(channel, builder);
        return builder.toString();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("SX bus ").append(getBusNumber()).append(" :");
        // The lock spans the whole loop, so the dump shows one consistent state; appendChannel
        // takes the same lock again, which Java monitors allow.
        synchronized (this) {
            for (int i = 0; i < this.channels.length; i++) {
                builder.append('\n');
                appendChannel(i, builder);
            }
        }
        return builder.toString();
    }

}
