package nl.gallafen.train.model;

/**
 * Immutable unique id of a decoder (as an mfx decoder reports it); 0 means no id.
 */
public final class Uid {

  public static final Uid NONE = new Uid(0);

  private final int value;

  private Uid(int value) {
    this.value = value;
  }

  /**
   * Returns NONE for 0.
   */
  public static Uid of(int value) {
    return value == 0 ? NONE : new Uid(value);
  }

  public int getValue() {
    return value;
  }

  public boolean isValid() {
    return value != 0;
  }

  public boolean isSet() {
    return isValid();
  }

  public boolean isEqualTo(Uid other) {
    return (other != null) && (value == other.value);
  }
}
