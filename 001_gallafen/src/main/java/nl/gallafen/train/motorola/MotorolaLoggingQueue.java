package nl.gallafen.train.motorola;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Message;
import nl.gallafen.train.control.Protocol;
import nl.gallafen.train.control.SlotTable;

/**
 * MotorolaLoggingQueue only logs the Motorola messages it is given and never returns a message.
 *
 */
public final class MotorolaLoggingQueue implements SlotTable {

  private static final Logger LOG = Logger.getLogger(MotorolaLoggingQueue.class.getName());

  @Override
  public boolean isFull() {
    // Never full, since nothing is stored.
    return false;
  }

  public void log(MotorolaMessage message) {
    if (LOG.isLoggable(Level.CONFIG)) {
      LOG.config(message.toString());
    }
  }

  @Override
  public boolean isBusy(int deviceId) {
    return false;
  }

  public MotorolaMessage poll() {
    // Always null, so a generator using this table never gets a slot message from it.
    return null; // empty, as this is a logging queue
  }

  @Override
  public Protocol getProtocol() {
    return Protocol.MOTOROLA;
  }

  @Override
  public Message pollMessage() {
    return poll();
  }

  @Override
  public void update(Message e) {
    // Every update is only logged at CONFIG level and then dropped.
    log((MotorolaMessage) e);
  }

}
