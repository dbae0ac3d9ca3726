package nl.gallafen.train.output;

/**
 * A request for one module: the type of message and its data values.
 */
public final class ModuleRequest {

  private final MessageType type;
  private final int[] values;

  public ModuleRequest(MessageType type, int... values) {
    this.type = type;
    this.values = values;
  }

  public MessageType getType() {
    return type;
  }

  public int[] getValues() {
    return values;
  }
}
