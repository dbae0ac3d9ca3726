/*
 * Holds the DMX channel values of one universe: up to 512 bytes, a length that grows to the
 * highest channel written, and a changed flag. Writes set the flag, and copying the data into a
 * packet clears it. Identity rests on the device address, which also yields the universe and
 * sub-universe numbers.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.train.model.DeviceAddress;

public final class ArtNetUniverse {
    public static final int UNIVERSE_SIZE = 512;
    
    private final DeviceAddress address;
    private final String name;
    private final String description;
    private final byte[] data;
    private int length;
    private boolean changed;
    
    public ArtNetUniverse(DeviceAddress address, String name, String description) {
        this.address = address;
        this.name = name;
        this.description = description;
        data = new byte[UNIVERSE_SIZE];
        length = 0;
    }
    
    public DeviceAddress getNode() {
        return address;
    }
    
    public String getName() {
        return name;
    }
    
    public String getDescription() {
        return description;
    }
    
    public int getUniverseNumber() {
        return address.wordAt(0);
    }
    
    public int getSubUniverse() {
        return address.getPart(0) & 0x0F;
    }
    
    @Override
    public int hashCode() {
        return address.hashBits(0);
    }
    
    @Override
    public boolean equals(Object other) {
        boolean equal;
        if (this == other)
            equal = true;
        else if (other == null || getClass() != other.getClass())
            equal = false;
        else
            equal = address.isSame(((ArtNetUniverse)other).address);
        return equal;
    }
    
    public synchronized boolean isChanged() {
        return changed;
    }
    
    public synchronized int getLength() {
        return length;
    }
    
    public synchronized int getPaddedLength() {
        // Rounds the length up to an even count: 5 gives 6 & 0x3FE = 6, 512 stays 512 and 0 stays
        // 0.
        return ((length + 1) & 0x03FE);
    }
    
    public synchronized int getValue(int channel) {
        int value = -1;
        // Channels are numbered from 1; anything outside 1 to the current length gives -1.
        if (channel > 0 && channel <= length)
            value = data[channel - 1] & 0xFF;
        return value;
    }
    
    public synchronized boolean setValue(int channel, int value) {
        final boolean success;
        if (channel <= 0 || channel > UNIVERSE_SIZE) {
            success = false;
        } else {
            success = true;
            final int index = channel - 1;
            // Growing the length marks the universe changed even when the value equals the stored
            // byte. With length 3, setValue(10, 0) makes the length 10, and channels 4 to 9 keep
            // their stored bytes.
            if (channel > length) {
                length = channel;
                data[index] = (byte)value;
                changed = true;
            } else if ((data[index] & 0xFF) != value) {
                data[index] = (byte)value;
                changed = true;
            }
        }
        return success;
    }
    
    public synchronized void copyTo(byte[] array, int offset, int length) {
        System.arraycopy(data, 0, array, offset, length);
        changed = false;
    }
    
    @Override
    public String toString() {
        return name + " (" + getUniverseNumber() + ')';
    }
}
