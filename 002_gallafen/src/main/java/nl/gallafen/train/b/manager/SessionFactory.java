package nl.gallafen.train.b.manager;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ControllerListener;

/**
 * Creates the session that runs a device over a connection.
 */
public interface SessionFactory {

  ControllerListener createState(Connection connection);

}
