/*
 * Conversion formatter for time spans in TimeScale units. It is built only through the static
 * factories, because both constructors are private. Default output has one to three decimals with
 * grouping, every scale is offered as a parse suffix, and empty text parses to zero.
 */
package nl.gallafen.swing.formatter;

import java.text.NumberFormat;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.Gauge;
import nl.gallafen.util.TimeScale;

public final class TimeConversionFormatter extends ConversionFormatter {
  private static final long serialVersionUID = -8590154250018501733L;

  private static final TimeScale[] UNITS = TimeScale.values();

  public static TimeConversionFormatter of(TimeScale unit) {
    return new TimeConversionFormatter(unit, unit);
  }

  public static TimeConversionFormatter of(TimeScale unit, NumberFormat format) {
    return new TimeConversionFormatter(unit, unit, format);
  }

  public static TimeConversionFormatter of(TimeScale fromUnit, TimeScale toUnit) {
    return new TimeConversionFormatter(fromUnit, toUnit);
  }

  private TimeConversionFormatter(TimeScale fromUnit, TimeScale toUnit) {
    // The pattern ###,##0.0## keeps at least one and at most three decimals, e.g. 1234.5 shows as
    // 1,234.5, 2 as 2.0 and 0.12345 as 0.123, with separators taken from the format's symbols.
    super(fromUnit, toUnit, Localizer.getDecimalFormat("###,##0.0##"), ZERO_VALUE);
  }

  private TimeConversionFormatter(TimeScale fromUnit, TimeScale toUnit, NumberFormat format) {
    super(fromUnit, toUnit, format, ZERO_VALUE);
  }

  protected TimeScale[] getUnitSuffix() {
    return UNITS;
  }

  protected float convert(TimeScale from, TimeScale to, float value) {
    return from.convert(to, value);
  }

  @Override
  protected float convert(Gauge from, Gauge to, float value) {
    return this.convert((TimeScale) from, (TimeScale) to, value);
  }

  @Override
  protected Gauge[] getUnits() {
    return getUnitSuffix();
  }
}
