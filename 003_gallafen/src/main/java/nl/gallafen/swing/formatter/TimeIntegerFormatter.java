/*
 * Formatter for whole-number time fields in one fixed TimeScale. Values are shown as integers
 * followed by the unit label. Typed text may end with another scale's lowercase label; that value
 * is then converted into this formatter's unit and rounded.
 */
package nl.gallafen.swing.formatter;

import java.text.NumberFormat;
import java.text.ParseException;

import nl.gallafen.util.TimeScale;

public final class TimeIntegerFormatter extends ChangeNotifyingFormatter {

  private static final long serialVersionUID = 558303337500885505L;

  private static final TimeScale[] UNITS = TimeScale.values();

  public static TimeIntegerFormatter of(TimeScale unit) {
    return new TimeIntegerFormatter(unit, NumberFormat.getIntegerInstance());
  }

  private final NumberFormat format;
  private final TimeScale unit;

  private TimeIntegerFormatter(TimeScale unit, NumberFormat format) {
    this.unit = unit;
    this.format = format;
  }

  public NumberFormat getFormat() {
    return this.format;
  }

  public TimeScale getUnit() {
    return this.unit;
  }

  @Override
  public String valueToString(Object o) {
    String unitSuffix = this.unit.label();
    if (o == null || "".equals(o)) {
      return unitSuffix;
    }
    if (o instanceof String) {
      return (String) o;
    }
    String s;
    if (o instanceof Number) {
      Number number = (Number) o;
      s = this.format.format(number.floatValue());
    } else {
      s = this.format.format(o);
    }
    // Labels that start with a slash attach directly; other labels get a space before them.
    if (!unitSuffix.startsWith("/")) {
      unitSuffix = " " + unitSuffix;
    }
    s = s + unitSuffix;
    return s;
  }

  @Override
  public Object stringToValue(String s) throws ParseException {
    TimeScale sourcecGauge = this.unit;
    if (s.length() > 1) {
      for (TimeScale unit : UNITS) {
        // Only a lowercase label at the end of the text is recognised. Other trailing text stays,
        // and the parser reads the leading number in this formatter's own unit.
        String suffix = unit.label().toLowerCase();
        if (s.endsWith(suffix)) {
          s = s.substring(0, s.length() - suffix.length()).trim();
          sourcecGauge = unit;
          break;
        }
      }
    }
    // Parsing on a clone keeps the shared format integer-only, while this parse also accepts
    // decimals such as 1.5.
    NumberFormat parser = (NumberFormat) this.format.clone();
    parser.setParseIntegerOnly(false);
    Number number = parser.parse(s);
    if (null == number) {
      return null;
    }
    // Math.round on a float returns an int, so the field's value is an Integer; for example 2.4
    // rounds to 2 and 2.5 to 3.
    return Math.round(sourcecGauge.convert(this.unit, number.floatValue()));
  }

}
