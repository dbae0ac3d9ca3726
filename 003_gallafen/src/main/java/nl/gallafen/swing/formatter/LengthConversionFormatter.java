/*
 * Conversion formatter for lengths that offers every LengthUnit as a recognised suffix when
 * parsing. It converts by calling the source unit's convert with the target unit, and blank input
 * parses to zero.
 */
package nl.gallafen.swing.formatter;

import nl.gallafen.util.Gauge;
import nl.gallafen.util.LengthUnit;

public final class LengthConversionFormatter extends ConversionFormatter {
  private static final long serialVersionUID = 558303337500885505L;

  private static final LengthUnit[] UNITS = LengthUnit.values();

  public LengthConversionFormatter(LengthUnit unit) {
    // With a single unit, values are shown in the same unit they are stored in.
    this(unit, unit);
  }

  public LengthConversionFormatter(LengthUnit fromUnit, LengthUnit toUnit) {
    super(fromUnit, toUnit, ZERO_VALUE);
  }

  protected LengthUnit[] getUnitSuffix() {
    return UNITS;
  }

  protected float convert(LengthUnit from, LengthUnit to, float value) {
    return from.convert(to, value);
  }

  @Override
  protected float convert(Gauge from, Gauge to, float value) {
    return this.convert((LengthUnit) from, (LengthUnit) to, value);
  }

  @Override
  protected Gauge[] getUnits() {
    return getUnitSuffix();
  }
}
