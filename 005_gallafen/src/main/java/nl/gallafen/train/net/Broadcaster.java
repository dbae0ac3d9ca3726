package nl.gallafen.train.net;

import nl.gallafen.train.listener.ClientsListener;
import nl.gallafen.util.ImmutableList;

/**
 * A named server that is started and stopped, keeps a list of clients and tells its listeners
 * when that list changes.
 *
 */
public interface Broadcaster
{
  String getName();

  ImmutableList getClients();

  void start();

  void stop();

  void addListener(ClientsListener listener);

  void removeListener(ClientsListener listener);
}
