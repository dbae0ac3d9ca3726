package nl.gallafen.swing.formatter;

import java.io.IOException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.logging.Logger;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.util.Gauge;

/**
 * @see SpeedConversionFormatter
 * @see TimeConversionFormatter
 */
public abstract class ConversionFormatter extends ChangeNotifyingFormatter {

  private static final long serialVersionUID = 828741135748644222L;

  private static final Logger LOGGER = Logger.getLogger(ConversionFormatter.class.getName());

  public static final Float NAN_VALUE = Float.NaN;

  public static final Float ZERO_VALUE = 0f;

  private static final String UNKNOWN_TEXT = "?";

  private final NumberFormat format;
  private final Float nullValue;

  private final Gauge fromUnit;
  /**
   * Volatile because setToUnit may change the display unit while another thread formats.
   */
  private volatile Gauge toUnit;

  /**
   * Subclasses pass ZERO_VALUE or NAN_VALUE as nullValue, the value returned for blank input.
   */
  protected ConversionFormatter(Gauge fromUnit, Gauge toUnit, Float nullValue) {
    this(fromUnit, toUnit, Localizer.getNumberFormat(), nullValue);
  }

  protected ConversionFormatter(Gauge fromUnit, Gauge toUnit, NumberFormat format, Float nullValue) {
    this.format = format;
    this.fromUnit = fromUnit;
    this.toUnit = toUnit;
    this.nullValue = nullValue;
  }

  protected abstract Gauge[] getUnits();

  /**
   * Convert value from {@code from} to {@code to}.
   *
   * @param from  source gauge
   * @param to    target gauge
   * @param value value to convert
   * @return value measured in target gauge
   */
  protected abstract float convert(Gauge from, Gauge to, float value);


  /**
   * Convert value from the from-unit to the to-unit.
   *
   * @param value value to convert
   * @return converted value
   */
  public float convert(float value) {
    return this.convert(this.fromUnit, this.toUnit, value);
  }

  /**
   * Convert value from the to-unit back to the from-unit. Opposite of {@code convert} method.
   *
   * @param value value to convert
   * @return converted value
   */
  public float convertBack(float value) {
    return this.convert(this.toUnit, this.fromUnit, value);
  }

  public final NumberFormat getFormat() {
    return this.format;
  }

  public final Gauge getFromUnit() {
    return this.fromUnit;
  }

  public final Gauge getToUnit() {
    return this.toUnit;
  }

  /**
   * Set a new unit. Fire an change-event if unit is not equal to current unit.
   *
   * @param toUnit unit to use
   */
  public void setToUnit(Gauge toUnit) {
    // A null unit is ignored, and listeners fire only on an actual change.
    if (null != toUnit && !this.toUnit.equals(toUnit)) {
      this.toUnit = toUnit;
      this.fireStateChanged();
    }
  }

  @Override
  public String valueToString(Object o) {
    // Null or empty shows just the unit label, so an empty field still tells the user the unit.
    if (o == null || "".equals(o)) {
      return this.toUnit.label();
    }
    if (o instanceof String) {
      return (String) o;
    }
    String s;
    if (o instanceof Number) {
      Number number = (Number) o;
      s = formatValue(number.floatValue(), true);
    } else {
      // Non-number objects are formatted as they are, with no unit conversion.
      s = this.format.format(o) + getUnitSuffix();
    }
    return s;
  }

  public String formatValue(float value, boolean addUnit) {
    String s;
    // NaN renders as "?" and is never converted.
    if (Float.isNaN(value)) {
      s = UNKNOWN_TEXT;
    } else {
      float newValue = convert(value);
      s = this.format.format(newValue);
    }
    if (addUnit) {
      s += getUnitSuffix();
    }
    return s;
  }

  public void appendValue(Appendable appendable, float value) {
    try {
      if (Float.isNaN(value)) {
        appendable.append(UNKNOWN_TEXT);
      } else {
        float newValue = convert(value);
        String formatted = this.format.format(newValue);
        appendable.append(formatted);
      }
    } catch (IOException e) {
      LOGGER.warning(e.getMessage());
    }
  }

  public void appendUnit(Appendable appendable) {
    try {
      String unitSuffix = this.toUnit.label();
      // Labels starting with "/" attach without a space, e.g. "5/h" rather than "5 km".
      if (!unitSuffix.startsWith("/"))
        appendable.append(' ');
      appendable.append(unitSuffix);
    } catch (IOException e) {
      LOGGER.warning(e.getMessage());
    }
  }

  private String getUnitSuffix() {
    String unitSuffix = this.toUnit.label();
    if (!unitSuffix.startsWith("/")) {
      unitSuffix = " " + unitSuffix;
    }
    return unitSuffix;
  }

  @Override
  public Object stringToValue(String s) throws ParseException {
    // Blank text yields nullValue, not null.
    if (s.trim().length() == 0)
      return nullValue;

    // a trailing unit label tells in which unit the text is given
    Gauge sourcecGauge = this.toUnit;
    // The first unit whose label ends the text wins, so label order in getUnits matters when one
    // label ends another; without a suffix the text is read in the to-unit. Single-character input
    // is never treated as a suffix.
    if (s.length() > 1) {
      Gauge[] units = getUnits();
      for (Gauge unit : units) {
        String suffix = unit.label();
        if (s.endsWith(suffix)) {
          s = s.substring(0, s.length() - suffix.length()).trim();
          sourcecGauge = unit;
          break;
        }
      }
    }
    if (s.length() == 0)
      return nullValue;
    Number number = this.format.parse(s);
    if (null == number) {
      return null;
    }
    // The parsed number is returned in the from-unit, the inverse of formatting.
    return convert(sourcecGauge, this.fromUnit, number.floatValue());
  }

}
