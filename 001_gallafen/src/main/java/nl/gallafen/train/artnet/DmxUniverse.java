package nl.gallafen.train.artnet;

import nl.gallafen.train.model.DeviceAddress;

/**
 * Represents a DMX Universe, holds a state of 512 bytes.
 */
public final class DmxUniverse {

    /**
     * Size of a DMX universe data in bytes.
     */
    public static final int DMX_SIZE = 512;

    private final DeviceAddress address;
    private final String name;
    private final String description;
    private final byte[] data;

    private int dataLength;
    private boolean changed;

    public DmxUniverse(DeviceAddress address, String name, String description) {

        this.address = address;
        this.name = name;
        this.description = description;
        this.data = new byte[DMX_SIZE];
        this.dataLength = 0;
    }

    public DeviceAddress getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getUniverse() {
        return address.getPartBits(0);
    }

    public int getSubnet() {
        // Only the low four bits of the subnet are kept, giving 0..15.
        return address.getSubnetBits(0) & 0xf;
    }

    @Override
    public int hashCode() {

        // Hashing and equality both rest on the address alone, so name and description do not
        // affect identity.
        return address.hashBits(0);
    }

    @Override
    public boolean equals(Object obj) {

        boolean result;

        if (this == obj)
            result = true;
        else if (obj == null || getClass() != obj.getClass())
            result = false;
        else {
            DmxUniverse other = (DmxUniverse) obj;

            result = address.matches(other.address);
        }

        return result;
    }

    /**
     * Return {@code true} if the content was changed since the last copy of
     * the data.
     *
     * @return {@code true} if it has changed data since last copy.
     */
    public synchronized boolean isChanged() {
        return changed;
    }

    /**
     * Return the length of meaningful data in this universe.
     *
     * @return a number between 0 and 512.
     */
    public synchronized int getLength() {

        return dataLength;
    }

    /**
     * Return the data length rounded up to an even number.
     *
     * @return an even number between 0 and 512.
     */
    public synchronized int getNextIndex() {

        // Rounds up to even: 3 gives 4, 4 stays 4, 512 stays 512.
        return (dataLength + 1) & 0x3FE;
    }

    /**
     * Return the value of a channel, or {@code -1} if the channel was not yet set.
     *
     * @param channel channel index, must be between 1 and 512.
     */
    public synchronized int getChannel(int channel) {

        // Channels past the highest one written report -1 even though the backing array holds
        // zeros there.
        return channel > 0 && channel <= dataLength ? data[channel - 1] & 0xff : -1;
    }

    /**
     * Set the value of a channel.
     *
     * @param channel channel index, must be between 1 and 512.
     * @param value   new value of the channel, must be between 0 and 255.
     * @return {@code True} if the channel was in 1..512.
     */
    public synchronized boolean setChannel(int channel, int value) {

        boolean inRange = channel > 0 && channel <= DMX_SIZE;

        if (!inRange)
            return false;

        int index = channel - 1;

        // Writing past the current length grows it to this channel and always marks the universe
        // changed, even for value 0.
        if (channel > dataLength) {
            dataLength = channel;
            // Values above 255 are truncated to the low byte.
            data[index] = (byte) value;
            changed = true;
        }
        else if ((data[index] & 0xff) != value) {
            data[index] = (byte) value;
            changed = true;
        }

        return true;
    }

    /**
     * Copy {@code length} bytes of data to {@code target}, starting at
     * {@code offset} in the target. Set changed state to {@code false}.
     *
     * @param target target array.
     * @param offset starting index in target.
     * @param length number of bytes to copy.
     */
    public synchronized void copyTo(byte[] target, int offset, int length) {

        // The caller must keep length within 512 and within the target; clearing changed here ties
        // the flag to the last copy taken.
        System.arraycopy(data, 0, target, offset, length);
        changed = false;
    }

    @Override
    public String toString() {

        return name + " (" + getUniverse() + ')';
    }

}
