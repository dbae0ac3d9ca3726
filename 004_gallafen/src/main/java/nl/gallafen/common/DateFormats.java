package nl.gallafen.common;

import java.text.DateFormat;

/**
 * Makes the date formats used to show dates to the user.
 */
public class DateFormats {

    private DateFormats() {
    }

    /**
     * A new format for a date without its time, in the default locale.
     */
    public static DateFormat createDateFormat() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM);
    }
}
