package nl.gallafen.swing.editor;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.text.DateFormatter;

/**
 * Formatted field editor that parses and shows dates with the given formatter.
 */
public class DateEditor extends FormattedFieldEditor
{
    public DateEditor(DateFormat format, Date defaultValue)
    {
        this(new DateFormatter(format), defaultValue);
    }

    public DateEditor(DateFormatter formatter, Date defaultValue)
    {
        super(formatter, defaultValue);
    }
}
