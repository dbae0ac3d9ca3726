package nl.gallafen.train.firmware;

import nl.gallafen.train.b.manager.BoosterDriver;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.Message;

/**
 * A route that messages take to a device over a connection, as the decoder configuration sets it
 * up. The filter adapters of this package expose it as the message filters of the connections.
 */
public class Route {
  private final Connection connection;
  private final BoosterDriver config;

  public Route(Connection connection, BoosterDriver config) {
    this.connection = connection;
    this.config = config;
  }

  public Connection getConnection() {
    return connection;
  }

  public BoosterDriver getConfig() {
    return config;
  }

  /**
   * @return whether the message goes this route; every message given to it does
   */
  public boolean accept(Message msg) {
    return msg != null;
  }
}
