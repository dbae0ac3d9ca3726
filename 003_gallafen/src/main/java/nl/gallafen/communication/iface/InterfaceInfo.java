package nl.gallafen.communication.iface;

import nl.gallafen.util.ImmutableList;

/**
 * Basic information on a communication protocol interface.
 */
public interface InterfaceInfo {

    /**
     * Get the communication protocol interface name.
     * @return communication protocol interface name.
     */
    String getName();

    /**
     * Get the list of ports for the interface.
     * @return list of ports.
     */
    ImmutableList getPorts();

    /**
     * Get the communication protocol version.
     * @return communication protocol version.
     */
    int getVersion();
}
