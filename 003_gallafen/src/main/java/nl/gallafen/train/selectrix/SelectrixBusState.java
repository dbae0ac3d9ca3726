package nl.gallafen.train.selectrix;

import nl.gallafen.util.Codecs;

/**
 * Data values for a complete Selectrix bus.
 */
public class SelectrixBusState {

    /**
     * Bit 8 lies above the byte range, so it can mark an unknown value without touching the stored
     * byte.
     */
    private static final int UNSET_FLAG = 0x100;

    private static final int BYTE_MASK = 0xff;
    /** Number for identification in {@linkplain #toString} and {@linkplain #describeChannel(int)}. */
    private final int busNumber;
    private final int channelCount;
    /** Current values, 0-255. Add {@linkplain #UNSET_FLAG} when unknown. */
    private final short[] values;

    /**
     * Create a new bus.
     * @param number   Number used for identification.
     * @param channels The number of channels for the bus. Values up to 128 are supported.
     */
    public SelectrixBusState(int number, int channels) {
        this.busNumber = number;
        channelCount = channels;
        // Sized for all 128 SX channels, whatever channelCount is, so every channel index 0 to 127
        // is valid.
        values = new short[128];
        for (int i = 0; i < values.length; ++i) {
            values[i] = UNSET_FLAG;
        }
    }

    /**
     * @return Number used for identification in the {@linkplain #toString} and {@linkplain #describeChannel(int)}
     * methods.
     */
    public int getBusNumber() {
        return busNumber;
    }

    /**
     * @return  The number of channels per bus. Most buses use 104 channels, though some can use up to 112 channels.
     */
    public int getChannelCount() {
        return channelCount;
    }

    /**
     * Get the value of an 8 bit channel.
     *
     * @param channel 0 to 127.
     * @return Byte value for the specified channel, or -1 if not accessible on this bus.
     */
    public synchronized int getValue(int channel) {
        if (channel < 0 || channel >= values.length) {
            return -1;
        }
        // For a channel not yet read, this returns 0 and hides the unset flag.
        return values[channel] & BYTE_MASK;
    }

    /**
     * Get the value of a pair of 8 bit channels.
     *
     * @param channel 0 to 126.
     * @return Word value (first channel = MSB) for the specified channel pair, or -1 if not accessible on this bus.
     */
    public synchronized int getWord(int channel) {
        if (channel < 0 || channel + 1 >= values.length) {
            return -1;
        }
        // Example: channel values 0x12 and 0x34 give the word 0x1234.
        return (values[channel] & BYTE_MASK) << 8 | (values[channel + 1] & BYTE_MASK);
    }

    /**
     * Set a new value.
     *
     * @param channel 0 to 127.
     * @param value   Any integer will do.
     * @return The previous value of the channel (0 - 255), or -1 when the channel is not on this bus.
     */
    public synchronized int setValue(int channel, int value) {
        if (channel < 0 || channel >= values.length) {
            return -1;
        }
        // Read before the write, so the previous value can be returned.
        int previous = values[channel];
        if ((previous & UNSET_FLAG) != 0) {
            // Use the inverse value to flag that this value is yet unknown
            previous = value ^ 0xff;
        }
        // Only the low 8 bits are kept, and this clears the unset flag.
        values[channel] = (short) (value & BYTE_MASK);
        return previous & BYTE_MASK;
    }

    /**
     * Append a single channel as a decimal and an 8 digit SX value.
     *
     * @param channel 0 to 127.
     * @param buffer  Initialized StringBuilder.
     */
    public synchronized void appendChannel(int channel, StringBuilder buffer) {
        // No range check here: a channel outside 0 to 127 throws ArrayIndexOutOfBoundsException.
        short value = values[channel];
        buffer.append(channel);
        buffer.append(" = ");
        Codecs.appendBinary(buffer, value & BYTE_MASK, 8);
        if ((value & UNSET_FLAG) != 0) {
            // A trailing asterisk marks a channel that has never been set.
            buffer.append('*');
        }
    }

    /**
     * Describe a channel on this bus.
     * @param channel The channel to describe.
     * @return  Channel status and contents, as in {@linkplain SelectrixBusState#toString()},
     */
    public String describeChannel(int channel) {
        StringBuilder buffer = new StringBuilder();
        buffer.append("SX bus ");
        buffer.append(getBusNumber());
        buffer.append(" : ");
        appendChannel(channel, buffer);
        return buffer.toString();
    }

    /**
     * Describe the Selectrix bus channel values. The bus number is shown, and an SX byte value
     * for each channel.
     *
     * @return Formatted list of channels, one per line.
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("SX bus ");
        buffer.append(getBusNumber());
        buffer.append(" :");
        // The whole dump is taken under one lock, so it shows a single consistent snapshot.
        synchronized (this) {
            for (int i = 0; i < values.length; ++i) {
                buffer.append('\n');
                appendChannel(i, buffer);
            }
        }
        return buffer.toString();
    }

}
