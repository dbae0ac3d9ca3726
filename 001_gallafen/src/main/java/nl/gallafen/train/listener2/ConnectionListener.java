/*
 * Callbacks for a Connection: a tick that carries only the connection, and open, close and keyed
 * data events that also carry CarProperties.
 */
package nl.gallafen.train.listener2;

import nl.gallafen.train.model.CarProperties;
import nl.gallafen.train.model.Connection;
import nl.gallafen.train.model.ConnectionData;

public interface ConnectionListener extends Listener {

  void onConnectionTick(Connection connection);

  void onConnectionOpen(Connection connection, CarProperties properties);

  void onConnectionWithData(Connection connection, CarProperties properties, ConnectionData key,
      Object value);

  void onConnectionClose(Connection connection, CarProperties properties);
}
