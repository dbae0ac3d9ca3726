/*
 * Time field formatter that works like the date formatter, using HH:mm:ss text through a ##:##:##
 * mask and LocalTime values. Blank or unparseable text gives null.
 */
package nl.gallafen.swing.formatter;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

public final class IsoTimeFormatter extends DateTimeMaskFormatter {
  private static final long serialVersionUID = -4116459032024970529L;

  public IsoTimeFormatter() {
    super(DateTimeFormatter.ISO_LOCAL_TIME, "##:##:##");
    setPlaceholder("23:00:00");
    setAllowsInvalid(false);
  }

  @Override
  public String valueToString(Object value) {
    if (value instanceof LocalTime) {
      // Nanoseconds are dropped so the text fits the eight-character mask, e.g. 12:30:15.5 becomes
      // 12:30:15.
      return ((LocalTime) value).withNano(0).format(this.formatter);
    }

    return value == null ? "" : value.toString();
  }

  public LocalTime parseTime(String text) {
    if (text != null && text.trim().length() > 0) {
      try {
        // stringToValue delegates here, so a parse failure yields null instead of a
        // ParseException.
        return LocalTime.parse(text, this.formatter);
      } catch (DateTimeParseException e) {
        reportParseError(e);
        return null;
      }
    }
    return null;
  }

  @Override
  public Object stringToValue(String s) {
    return parseTime(s);
  }
}
