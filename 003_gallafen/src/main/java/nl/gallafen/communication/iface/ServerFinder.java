/*
 * Pluggable search that returns the hosts answering on a port within a timeout.
 */
package nl.gallafen.communication.iface;

import nl.gallafen.net.Host;
import nl.gallafen.util.ImmutableList;

@FunctionalInterface
public interface ServerFinder {
  ImmutableList<? extends Host> find(int port, int timeout, int count);
}
