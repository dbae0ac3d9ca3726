/*
 * Module transmitter for up to eight PM32 modules on one connection. Replies are read with a
 * Pm32Reader, each module is a Pm32PollMessages, and polls are POLL frames. sendToAll encodes a
 * step list and enqueues it. In dual mode it also enqueues the encoding made with the second flag
 * set.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.control.BusConfig;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.ModuleMessages;
import nl.gallafen.train.control.ModuleTransmitter;
import nl.gallafen.train.data.Message;
import nl.gallafen.train.data.Receiver;

public final class Pm32ModuleSet extends ModuleTransmitter implements PathMode {

  private static final int MAX_MODULES = 8;

  private final boolean dualMode;

  public Pm32ModuleSet(
    Connection connection, BusConfig busConfig, Receiver receiver,
    int interval, boolean dualMode) {
    // The reader runs on the connection's input stream, and one module slot is reserved per
    // possible address.
    super("PM32", connection, busConfig, receiver,
      new Pm32Reader(connection.getInputStream()),
      new Pm32PollMessages[MAX_MODULES], interval);
    this.dualMode = dualMode;
  }

  @Override
  public synchronized void sendToAll(StepList commands) {
    enqueue(StepEncoder.encode(commands, false));
    if (dualMode) {
      enqueue(StepEncoder.encode(commands, true));
    }
  }

  protected final Pm32PollMessages newModule(int address, boolean master) {
    return new Pm32PollMessages(address, master);
  }

  protected final Pm32Message newPollMessage(int address, boolean positive) {
    // Poll frames carry no header flag and no data.
    return Pm32Message.build(positive, false, address, MessageType.POLL);
  }

  @Override
  protected ModuleMessages createModule(int address, boolean master) {
    return newModule(address, master);
  }

  @Override
  protected Message createPollMessage(int address, boolean positive) {
    return newPollMessage(address, positive);
  }

}
