/*
 * Declares a named network endpoint with settings that can connect and send network configuration
 * commands to an IP address.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.communication.iface.IpAddress;
import nl.gallafen.communication.iface.NetworkConfig;
import nl.gallafen.train.accessory.net.Endpoint;
import nl.gallafen.util.ImmutableSet;

public interface Connection extends Endpoint {
    String getName();

    void sendCommand(IpAddress address, NetworkConfig config);

    ImmutableSet getSettings();

    void connect();
}
