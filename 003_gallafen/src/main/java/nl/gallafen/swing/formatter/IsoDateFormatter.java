/*
 * Date field formatter that shows ISO yyyy-MM-dd text through a ####-##-## mask and converts
 * LocalDate values both ways. Blank or unparseable text gives null, and an unparseable entry is
 * also logged.
 */
package nl.gallafen.swing.formatter;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Format value to date. Expects {@code LocalDate} like {@code yyyy-MM-dd}.
 */
public final class IsoDateFormatter extends DateTimeMaskFormatter {
  private static final long serialVersionUID = -5807487590685248121L;

  public IsoDateFormatter() {
    super(DateTimeFormatter.ISO_LOCAL_DATE, "####-##-##");
    setPlaceholder("2020-06-03");
    // Keystrokes that do not fit the mask are rejected while typing.
    setAllowsInvalid(false);
  }

  @Override
  public String valueToString(Object value) {
    if (value instanceof LocalDate) {
      return ((LocalDate) value).format(this.formatter);
    }

    // Values that are not dates fall back to toString, and null shows as an empty field.
    return value == null ? "" : value.toString();
  }

  public LocalDate parseDate(String text) {
    if (text != null && text.trim().length() > 0) {
      try {
        return LocalDate.parse(text, this.formatter);
      } catch (DateTimeParseException e) {
        reportParseError(e);
        return null;
      }
    }
    return null;
  }

  @Override
  public Object stringToValue(String s) {
    return parseDate(s);
  }
}
