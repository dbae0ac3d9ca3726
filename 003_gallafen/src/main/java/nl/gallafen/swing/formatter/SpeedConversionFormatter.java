/*
 * Conversion formatter for speeds that accepts every SpeedUnit as a parse suffix and by default
 * shows grouped numbers with one decimal. Conversion is handed to the source unit's convert.
 * withFormat returns a formatter with the same from and to units but another number format.
 */
package nl.gallafen.swing.formatter;

import java.text.NumberFormat;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.Gauge;
import nl.gallafen.util.SpeedUnit;

public final class SpeedConversionFormatter extends ConversionFormatter {

  private static final long serialVersionUID = 558303337500885505L;

  private static final SpeedUnit[] UNITS = SpeedUnit.values();

  /**
   * Shared by every instance built without an explicit format.
   */
  private static final NumberFormat DEFAULT_FORMAT = Localizer.getDecimalFormat("##,##0.0");

  public SpeedConversionFormatter(SpeedUnit unit) {
    this(unit, unit);
  }

  public SpeedConversionFormatter(SpeedUnit fromUnit, SpeedUnit toUnit) {
    this(fromUnit, toUnit, DEFAULT_FORMAT);
  }

  public SpeedConversionFormatter(SpeedUnit fromUnit, SpeedUnit toUnit, NumberFormat format) {
    super(fromUnit, toUnit, format, ZERO_VALUE);
  }

  protected SpeedUnit[] getUnitSuffix() {
    return UNITS;
  }

  protected float convert(SpeedUnit from, SpeedUnit to, float value) {
    return from.convert(to, value);
  }

  public SpeedConversionFormatter withFormat(NumberFormat format) {
    // If the format is equal, this instance is returned instead of a copy.
    if (format.equals(this.getFormat()))
      return this;
    return new SpeedConversionFormatter((SpeedUnit) this.getFromUnit(), (SpeedUnit) this.getToUnit(), format);
  }

  @Override
  protected float convert(Gauge from, Gauge to, float value) {
    // The casts let the typed overload do the work; a Gauge that is not a SpeedUnit raises
    // ClassCastException.
    return this.convert((SpeedUnit) from, (SpeedUnit) to, value);
  }

  @Override
  protected Gauge[] getUnits() {
    return getUnitSuffix();
  }
}
