package nl.gallafen.swing.formatter;

import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.DefaultFormatter;

import nl.gallafen.swing.i18n.Localizer;

public final class PercentFormatter extends DefaultFormatter {

  private static final long serialVersionUID = -8188573818825464298L;

  private final NumberFormat PERCENT_FORMAT = Localizer.getDecimalFormat("#,##0.0%");
  private final NumberFormat DECIMAL_FORMAT = Localizer.getDecimalFormat("##0.00##");

  public Format getDecimalFormat() {
    return DECIMAL_FORMAT;
  }

  @Override
  public String valueToString(Object o) {
    if (o == null)
      return "";
    return PERCENT_FORMAT.format(o);
  }

  @Override
  public Object stringToValue(String s) throws ParseException {
    String value = s.trim();
    // Appending the sign lets a bare number such as 12.5 parse like 12.5%, which gives 0.125.
    if (!value.endsWith("%"))
      value = value + "%";
    Number number = PERCENT_FORMAT.parse(value);
    if (number instanceof Number && !(number instanceof Float)) {
      // Parsed results of other types, such as Long or Double, are turned into Float.
      number = number.floatValue();
    }
    return number;
  }
}
