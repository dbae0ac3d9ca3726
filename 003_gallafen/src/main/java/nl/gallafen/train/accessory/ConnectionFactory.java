/*
 * Creates a Connection to a host and port, with a timeout given in seconds.
 */
package nl.gallafen.train.accessory;

import nl.gallafen.communication.iface.HostAddress;

public interface ConnectionFactory {
    Connection createConnection(HostAddress address, int port, int timeoutSeconds);
}
