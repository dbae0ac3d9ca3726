package nl.gallafen.train.output;

import nl.gallafen.train.control.Step;

/**
 * A step that switches one output of a PM32 module: the group of the module, the message type
 * that picks the side, the index of the output in the group and the switch time in 1/60 s ticks.
 */
public final class SwitchCommand implements Step {

  private final int address;
  private final MessageType type;
  private final int index;
  private final int time;

  public SwitchCommand(int address, MessageType type, int index, int time) {
    this.address = address;
    this.type = type;
    this.index = index;
    this.time = time;
  }

  /**
   * The group of the module the output is on.
   */
  public int getAddress() {
    return address;
  }

  public MessageType getType() {
    return type;
  }

  public int getIndex() {
    return index;
  }

  public int getTime() {
    return time;
  }
}
