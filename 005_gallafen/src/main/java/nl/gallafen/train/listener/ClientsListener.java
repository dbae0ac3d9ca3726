package nl.gallafen.train.listener;

import nl.gallafen.train.net.Broadcaster;

/**
 * Called when the client list of a server changes.
 *
 */
public interface ClientsListener
{
  /**
   * source is the server whose clients changed.
   */
  void clientsChanged(Broadcaster source);
}
