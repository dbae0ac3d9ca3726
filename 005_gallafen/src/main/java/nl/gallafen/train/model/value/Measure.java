package nl.gallafen.train.model.value;

/**
 * A measured number, such as a voltage or a current, shown with the unit of its formatter.
 */
public final class Measure {

  private final float value;

  public Measure(final float value) {
    this.value = value;
  }

  public float getValue() {
    return value;
  }
}
