package nl.gallafen.train.model;

/**
 * One parameter of a decoder configuration: its number, the decoder type it is meant for, a
 * description and its value. A value of -1 means no value is given.
 */
public final class Parameter {

  private final int number;
  private final DecoderType type;
  private final String description;
  private final int value;

  public Parameter(int number, DecoderType type, String description, int value) {
    this.number = number;
    this.type = type;
    this.description = description;
    this.value = value;
  }

  public int getNumber() {
    return number;
  }

  public DecoderType getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  public int getValue() {
    return value;
  }
}
