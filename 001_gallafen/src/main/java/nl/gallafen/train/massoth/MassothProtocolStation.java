package nl.gallafen.train.massoth;

import java.util.logging.Logger;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ProtocolStation;
import nl.gallafen.train.data.EventHandler;
import nl.gallafen.util.Sleeper;

/**
 * MassothProtocolStation provides synchronized request and response from a Massoth interface.
 *
 */
public final class MassothProtocolStation extends ProtocolStation {

  private static final Logger LOG = Logger.getLogger(MassothProtocolStation.class.getName());

  private final int pauseMillis;
  private long lastSendTime;

  /**
   * Creates a MassothProtocolStation instance for communication with the interface.
   *
   * @param connection connection to the interface
   * @param busConfig handler for I/O errors
   * @param eventHandler event handler
   */
  public MassothProtocolStation(Connection connection, BusConfig busConfig, EventHandler eventHandler) {
    this(connection, busConfig, 0, eventHandler);
  }

  /**
   * Creates a MassothProtocolStation instance for communication with the interface, that pauses the indicated time between
   * each requests.
   *
   * @param connection connection to the interface
   * @param busConfig handler for I/O errors
   * @param pauseMillis delay between 2 calls
   * @param eventHandler event handler
   */
  public MassothProtocolStation(Connection connection, BusConfig busConfig, int pauseMillis, EventHandler eventHandler) {
    // The reader is bound to this connection's input stream, so responses are parsed as Massoth
    // messages.
    super("Massoth", connection, busConfig, eventHandler, new MassothMessageReader(connection.getInputStream()));
    this.pauseMillis = pauseMillis;
  }

  /**
   * Synchronized together with requestWithTimeout so the pause and transmit of two callers never
   * interleave.
   */
  public final synchronized void send(MassothMessage message) {
    waitPause(pauseMillis);
    transmit(message);
    lastSendTime = System.currentTimeMillis();
    LOG.fine("Request: " + message);
  }

  public final MassothMessage request(MassothMessage message) {
    return requestWithTimeout(message, defaultTimeout);
  }

  public final synchronized MassothMessage requestWithTimeout(MassothMessage message, int timeoutMillis) {
    waitPause(pauseMillis);
    transmit(message);
    // The send time serves both as the pause reference and as the base of the absolute receive
    // deadline.
    long now = System.currentTimeMillis();
    lastSendTime = now;
    MassothMessage response = (MassothMessage) receive(now + timeoutMillis);
    if (response == null) {
      LOG.warning("Timeout on request: " + message);
    } else if (response.getCommand() == MassothCommand.XOR_ERROR) {
      LOG.warning("XOR error in request " + message);
      return null;
    }
    return response;
  }

  private synchronized void waitPause(int waitMillis) {
    if (waitMillis <= 0) {
      return;
    }
    // Sleeps only the remainder of the pause, e.g. pause 50 and 20 ms since the last send gives 30
    // ms; a negative remainder is passed on when the pause has already elapsed.
    Sleeper.sleepMillis(waitMillis - (System.currentTimeMillis() - lastSendTime));
  }

}
