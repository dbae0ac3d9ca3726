/*
 * Factory that creates a new S88Master for each connection. It passes itself as the interface the
 * master reports through and takes its module configuration from.
 */
package nl.gallafen.train.b.manager;

import nl.gallafen.train.control.CommandStationContext;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;
import nl.gallafen.train.control.S88ModuleBase;

/** Creates the S88 master controller for a connection. */
public final class S88Factory extends S88ModuleBase implements SessionFactory {

  public S88Factory(CommandStationContext station) {
    super(station, 3);
  }

  @Override
  public ControllerListener createState(Connection conn) {
    return new S88Master(conn, this);
  }

}
