package nl.gallafen.train.output;

/**
 * The types of PM32 messages, by the 4 bit code in their second byte.
 */
public enum MessageType {

  /** Asks a module for its state. */
  POLL(0),
  /** Switches an output to red. */
  SWITCH_RED(1),
  /** Switches an output to green. */
  SWITCH_GREEN(2),
  /** Sets the time outputs stay switched on. */
  PULSE_DURATION(3),
  /** A code no type has. */
  UNKNOWN(15);

  private final int value;

  MessageType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /** Every known type is sent as a request; UNKNOWN only comes from reading a message. */
  public boolean isRequest() {
    return this != UNKNOWN;
  }

  public static MessageType fromValue(int value) {
    for (MessageType type : values()) {
      if (type.value == value) {
        return type;
      }
    }
    return UNKNOWN;
  }
}
