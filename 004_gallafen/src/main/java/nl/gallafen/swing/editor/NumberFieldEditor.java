/*
 * Formatted-field editor for numbers, built from a NumberFormat or NumberFormatter, with
 * right-aligned text.
 */
package nl.gallafen.swing.editor;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

public class NumberFieldEditor extends FormattedFieldEditor
{
    public NumberFieldEditor(NumberFormat format, Number defaultValue)
    {
        this(new NumberFormatter(format), defaultValue);
    }

    public NumberFieldEditor(NumberFormatter formatter, Number defaultValue)
    {
        super(formatter, defaultValue);
        formattedField.setHorizontalAlignment(SwingConstants.RIGHT);
    }
}
