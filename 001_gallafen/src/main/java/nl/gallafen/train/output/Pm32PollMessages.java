/*
 * Builds the frames for one module. It keeps two prebuilt POLL frames, one negative and one
 * positive, and turns queued ModuleRequests into Pm32Messages for the module's address.
 */
package nl.gallafen.train.output;

import nl.gallafen.train.control.ModuleMessages;
import nl.gallafen.train.data.Message;

public final class Pm32PollMessages extends ModuleMessages {

  private final Pm32Message pollMessage;
  private final Pm32Message pollGroupMessage;

  public Pm32PollMessages(int address, boolean slave) {
    super(address, slave);
    this.pollMessage = Pm32Message.build(false, false, address, MessageType.POLL);
    this.pollGroupMessage = Pm32Message.build(true, false, address, MessageType.POLL);
  }

  protected Pm32Message toMessage(boolean positive, ModuleRequest request) {
    if (request == null) {
      // A null request means a poll, so one of the prebuilt frames is reused instead of building a
      // new one.
      return positive ? pollGroupMessage : pollMessage;
    } else {
      return Pm32Message.build(positive, false, getAddress(), request.getType(), request.getValues());
    }
  }

  public void sendCommand(MessageType type, int... values) {
    this.addRequest(new ModuleRequest(type, values));
  }

  @Override
  protected Message buildMessage(boolean positive, Object request) {
    // The cast holds for requests added through sendCommand, which are always ModuleRequests.
    return toMessage(positive, (ModuleRequest) request);
  }

}
