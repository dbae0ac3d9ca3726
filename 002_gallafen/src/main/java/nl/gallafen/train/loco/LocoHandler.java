package nl.gallafen.train.loco;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.train.control.AbstractStubInterface;
import nl.gallafen.train.control.Connection;

/**
 * The handler that {@link LocoHandlerFactory} creates for one connection. Operations it does not
 * handle only log a warning, as in every stub interface.
 */
public final class LocoHandler extends AbstractStubInterface {

  private static final Logger logger = Logger.getLogger(LocoHandler.class.getName());

  private final Connection connection;

  LocoHandler(final Connection connection, final LocoHandlerFactory factory) {
    super(factory);
    this.connection = connection;
  }

  public Connection getConnection() {
    return connection;
  }

  @Override
  public void onStart() {
    setProgress(0);
    final ThreadedBufferedInput input = connection.getInputStream();
    if (input != null) {
      input.start();
    }
    setProgress(100);
  }

  /**
   * Closes the connection's input, so its reader thread ends.
   */
  @Override
  protected void onInit() {
    final ThreadedBufferedInput input = connection.getInputStream();
    if (input != null) {
      try {
        input.close();
      } catch (IOException e) {
        logger.log(Level.WARNING, "Closing the connection failed", e);
      }
    }
  }
}
