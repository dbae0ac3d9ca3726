package nl.gallafen.train.model;

/**
 * A fixed number of decimal values, such as the components of a vector.
 */
public final class Tuple {

  /**
   * The values of a tuple, in order.
   */
  public static final class Values {

    private final float[] values;

    public Values(final float... values) {
      this.values = values.clone();
    }

    public int size() {
      return values.length;
    }

    public float get(final int index) {
      return values[index];
    }

    /**
     * @return the values with the given number of decimals, joined by the separator
     */
    public String format(final int decimals, final String separator) {
      final StringBuilder text = new StringBuilder();
      for (int i = 0; i < values.length; i++) {
        if (i > 0) {
          text.append(separator);
        }
        text.append(String.format("%." + decimals + "f", values[i]));
      }
      return text.toString();
    }
  }

  private final Values values;

  public Tuple(final float... values) {
    this.values = new Values(values);
  }

  public Values getValues() {
    return values;
  }
}
