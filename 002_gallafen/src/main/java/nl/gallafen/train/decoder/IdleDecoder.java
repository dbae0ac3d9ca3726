/*
 * Adds two interface queries to Decoder, each sent with Opcode.EXTRA1 through the communicator's
 * request method. Sub-code 2 asks for the protocol version and runs once after the superclass has
 * loaded accessories. Sub-code 1 asks whether the interface is alive and runs from the optional
 * idle timer, which starts when startup is done and is stopped before disposal. The parsed version
 * is kept in a volatile field and appended to the description. isLegacyProtocol reports false.
 */
package nl.gallafen.train.decoder;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.EventTimer;
import nl.gallafen.util.priority.Priority;

public final class IdleDecoder
  extends Decoder
{
  private static final Logger LOG =
    Logger.getLogger(Decoder.class.getName());
  private final EventTimer idleTimer;
  private final int idleIntervalMs;
  
  private volatile Version protocolVersion;

  public IdleDecoder(Connection connection, IdleSettings settings)
  {
    super(connection, settings);
    // Converts seconds to milliseconds, so 30 becomes 30000. Zero or a negative value leaves
    // idleTimer null, and every later timer call then does nothing.
    idleIntervalMs = settings.getIdleSeconds() * 1000;
    idleTimer =
      idleIntervalMs > 0
      ? new EventTimer("Idle timer", Priority.LOW,
                       this::onIdleTimer)
      : null;
  }

  private void startIdleTimer()
  {
    if (idleTimer != null && idleIntervalMs > 0) {
      idleTimer.start(idleIntervalMs);
    }
  }
  
  private void stopIdleTimer()
  {
    // Skips an idle timer so the cancel message is logged only when a run was actually pending.
    if (idleTimer != null && !idleTimer.isIdle()) {
      idleTimer.stop(50);
      LOG.fine("Idle timer canceled");
    }
  }
  
  @Override
  protected void loadAccessories()
  {
    super.loadAccessories();
    // The version query goes out only after the superclass has finished loading accessories.
    checkControlledLocs();
  }

  @Override
  protected void onStartupDone()
  {
    super.onStartupDone();
    startIdleTimer();
  }
  
  @Override
  protected void onDispose()
  {
    stopIdleTimer();
    super.onDispose();
  }

  void onIdleTimer()
  {
    // The timer callback cannot throw IOException, so a failed alive query is only logged as a
    // warning.
    try {
      stopLocTimer();
    } catch (IOException exc) {
      LOG.warning("While sending idle message: " + exc);
    }
  }
  
  public void stopLocTimer() throws IOException
  {
    XpressNetMessage message = getConnection().request(Opcode.EXTRA1, 1);
    if (message != null) {
      handleAliveMessage(message);
    }
  }

  public void checkControlledLocs()
  {
    XpressNetMessage message = getConnection().request(Opcode.EXTRA1, 2);
    if (message != null) {
      logResult(message);
    }
  }

  @Override
  protected boolean isLegacyProtocol()
  {
    return false;
  }

  private static void handleAliveMessage(XpressNetMessage message)
  {
    // A valid alive reply must be EXTRA2 echoing sub-code 1. Only bit 0 of byte 2 is read, so a
    // byte value of 3 still counts as alive.
    if (message.getOpcode() != Opcode.EXTRA2
        || message.getByte(1) != 1) {
      LOG.warning("Unexpected interface message: " + message);
      return;
    }
    boolean alive = (message.getByte(2) & 1) != 0;
    if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config(alive ? "Interface is alive"
                      : "Interface is not alive");
    }
  }

  private void logResult(XpressNetMessage message)
  {
    if (message.getOpcode() != Opcode.EXTRA2
        || message.getByte(1) != 2) {
      LOG.warning("Unexpected interface protocol version: " + message);
    }
    else {
      // The version is stored before updateDescription runs, so appendDescription already sees the
      // new value.
      protocolVersion = MessageUtil.toVersion(message.getByte(2));
      updateDescription();
      if (LOG.isLoggable(Level.CONFIG)) {
        LOG.config("Interface protocol supported: "
                        + protocolVersion.formatWith(""));
      }
    }
  }
  
  @Override
  protected void appendDescription(StringBuilder builder)
  {
    super.appendDescription(builder);
    // Reads the volatile field once, so the null check and the append use the same value.
    Version version = protocolVersion;
    if (version != null) {
      builder.append(" (Protocol ");
      version.appendTo(builder, "");
      builder.append(')');
    }
  }
}
