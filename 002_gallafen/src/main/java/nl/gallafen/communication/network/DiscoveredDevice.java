package nl.gallafen.communication.network;

import java.util.Objects;

/**
 * A device that answered a discovery broadcast: its address, gateway, hardware address and
 * timeout. Sent back to it, the same values make up the request that confirms its settings.
 */
public final class DiscoveredDevice implements BroadcastRequest {

    private final NetAddress address;
    private final NetAddress gateway;
    private final HardwareAddress hardwareAddress;
    private final int timeout;

    public DiscoveredDevice(NetAddress address, NetAddress gateway, HardwareAddress hardwareAddress, int timeout) {
        this.address = address;
        this.gateway = gateway;
        this.hardwareAddress = hardwareAddress;
        this.timeout = timeout;
    }

    public NetAddress getAddress() {
        return address;
    }

    public int getTimeout() {
        return timeout;
    }

    @Override
    public NetAddress getSource() {
        return address;
    }

    @Override
    public NetAddress getTarget() {
        return gateway;
    }

    @Override
    public Header getHeader() {
        return hardwareAddress;
    }

    @Override
    public int getValue() {
        return timeout;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof DiscoveredDevice)) {
            return false;
        }
        DiscoveredDevice that = (DiscoveredDevice) other;
        return timeout == that.timeout && Objects.equals(address, that.address)
                && Objects.equals(gateway, that.gateway) && Objects.equals(hardwareAddress, that.hardwareAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(address, gateway, hardwareAddress, timeout);
    }

    @Override
    public String toString() {
        return address + " (" + hardwareAddress + ")";
    }
}
