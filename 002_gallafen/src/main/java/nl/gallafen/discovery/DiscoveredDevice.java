package nl.gallafen.discovery;

import java.net.InetAddress;

/**
 * A device that answered a discovery scan, known by the address it answered from. Two answers from
 * the same address are the same device.
 */
public abstract class DiscoveredDevice {

    private final InetAddress address;

    protected DiscoveredDevice(InetAddress address) {
        this.address = address;
    }

    /**
     * @return the address the device answered from
     */
    public final InetAddress getAddress() {
        return address;
    }

    /**
     * @return what the device told about itself, for showing to the user
     */
    public abstract String describe();

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        DiscoveredDevice that = (DiscoveredDevice) other;
        return address == null ? that.address == null : address.equals(that.address);
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }

    @Override
    public String toString() {
        return describe() + " (" + (address != null ? address.getHostAddress() : "-") + ")";
    }
}
