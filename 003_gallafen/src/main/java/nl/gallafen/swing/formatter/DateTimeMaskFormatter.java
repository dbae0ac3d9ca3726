/*
 * Mask-based formatter base for date and time fields. It pairs a java.time formatter, which
 * subclasses use for conversion, with a fixed digit mask that limits what can be typed.
 */
package nl.gallafen.swing.formatter;

import java.text.ParseException;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.logging.Logger;

import javax.swing.text.MaskFormatter;

/**
 * @see IsoDateFormatter
 * @see IsoTimeFormatter
 */
public abstract class DateTimeMaskFormatter extends MaskFormatter {
  private static final long serialVersionUID = 8172383813374118292L;

  private static final Logger LOG = Logger.getLogger(DateTimeMaskFormatter.class.getName());

  protected final DateTimeFormatter formatter;

  public DateTimeMaskFormatter(DateTimeFormatter formatter, String mask) {
    this.formatter = formatter;
    try {
      // A malformed mask does not make the constructor fail; the error is only printed.
      setMask(mask);
    } catch (ParseException e) {
      e.printStackTrace();
    }
  }

  protected void reportParseError(DateTimeParseException e) {
    LOG.warning("Could not parse " + e.getParsedString());
  }

}
