package nl.gallafen.train.model;

/**
 * A level, such as the brightness of a light, with its name; "-" stands for a level without one.
 */
public final class LevelValue {

  private final int value;
  private final String label;

  public LevelValue(final int value, final String label) {
    this.value = value;
    this.label = label;
  }

  /** @return the level in the steps of its unit */
  public int getValue() {
    return value;
  }

  public String getLabel() {
    return label;
  }
}
