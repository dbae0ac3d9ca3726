package nl.gallafen.util;

/**
 * Common speed units in SI or imperial units or less official or preferred units like km/h.
 * <p>
 * This is a {@link Gauge} specific for measuring speed.
 */
public enum SpeedUnit implements Gauge {
  /** <i>Centimeter per second</i> (cm/s). */
  CM_S(0.01, "cm/s"),
  /** <i>Meters per second</i> (m/s). */
  M_S(1e0, "m/s"),
  /** <i>Kilometer per hour</i> (km/h). */
  KM_H(1000d / (60 * 60), "km/h"),
  /** <i>Miles per hour</i> (mph). */
  MPH(0.44704, "mph");

  /** Default unit of this class. */
  public static final SpeedUnit DEFAULT = KM_H;

  /** Converts a speed kept in the default unit to the unit that is asked for. */
  public interface Converter {
    float convert(SpeedUnit to, float value);
  }

  /** Converter for speeds kept in the default unit. */
  public static final Converter converter = (to, value) -> to.convert(DEFAULT, value);

  /** Conversion factor for unit to "meter per second". */
  private final double factor;

  /** Short symbol of the unit. */
  private final String symbol;

  /**
   * Parse from an input string. An empty/unknown input results in the default value
   *
   * @param from
   *          The name of the unit.
   * @return The matching unit or the default one.
   */
  public static final SpeedUnit parse(final String from) {

    final SpeedUnit unit = SpeedUnit.DEFAULT;

    if ( from == null || from.length() == 0 ) {
      return unit;
    }

    for ( final SpeedUnit type : SpeedUnit.values() ) {
      // Matches the constant name, such as "KM_H", ignoring case, not the symbol "km/h".
      if ( type.name().equalsIgnoreCase(from) ) {
        return type;
      }
    }

    return unit;
  }

  /**
   * Create a speed unit for this label.
   *
   * @param factor
   *          The factor to meters per second.
   * @param symbol
   *          The short label.
   */
  private SpeedUnit(final double factor, final String symbol) {

    this.factor = factor;
    this.symbol = symbol;
  }

  @Override
  public double measure() {

    return factor;
  }

  @Override
  public String label() {

    return symbol;
  }

  /**
   * @return the short symbol of the unit, e.g. "km/h"
   */
  public String getSymbol() {

    return symbol;
  }

  /**
   * Converts the value between this unit and <code>from</code> using the factors of both units.
   *
   * @param from
   *          The other unit.
   * @param value
   *          The input value.
   * @return See above.
   */
  public float convert(final SpeedUnit from, final float value) {

    // Multiplies by this factor and divides by the source factor, e.g. 10 m/s to KM_H gives 10 *
    // (1000 / 3600) / 1 = 2.78.
    return this == from ? value : (float)(value * this.factor / from.factor);
  }

  /**
   * Converts the value between this unit and <code>from</code> using the factors of both units.
   *
   * @param from
   *          The other unit.
   * @param value
   *          The input value.
   * @return See above.
   */
  public double convert(final SpeedUnit from, final double value) {

    return this == from ? value : value * this.factor / from.factor;
  }

  /**
   * Converts the value with the default unit converting from this unit.
   *
   * @param value
   *          The input value.
   * @return See above.
   */
  public float fromDefaultUnit(final float value) {

    // Despite the name, the value is converted from this unit into the default unit.
    return DEFAULT.convert(this, value);
  }

  /**
   * Converts the value with the default unit converting from this unit.
   *
   * @param value
   *          The input value.
   * @return See above.
   */
  public double toDefaultUnit(final double value) {

    return DEFAULT.convert(this, value);
  }

  @Override
  public float scale(final float to) {

    return convert(DEFAULT, to);
  }

  @Override
  public float offset(final float to) {

    return convert(M_S, to);
  }

  /**
   * Converts the value with this unit converting from the default unit.
   *
   * @param value
   *          The input value.
   * @return See above.
   */
  public double toMetersPerSecond(final double value) {

    // Despite the name, this converts from the default unit into this unit, not into meters per
    // second.
    return convert(DEFAULT, value);
  }

  /**
   * Converts the value with this unit converting from meters per second.
   *
   * @param value
   *          The input value.
   * @return See above.
   */
  public double fromMetersPerSecond(final double value) {

    return convert(M_S, value);
  }

  @Override
  public String toString() {

    return symbol;
  }
}
