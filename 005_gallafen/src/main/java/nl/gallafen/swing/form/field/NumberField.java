/*
 * Formatted field for numbers using a NumberFormatter, right-aligned.
 */
package nl.gallafen.swing.form.field;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

public final class NumberField extends FormattedField {
    //region constructors
    public NumberField(NumberFormat format, Number initialValue) {
        this(new NumberFormatter(format), initialValue);
    }

    public NumberField(NumberFormatter formatter, Number initialValue) {
        super(formatter, initialValue);
        // Right alignment is set after the base constructor has created the field.
        this.field.setHorizontalAlignment(SwingConstants.RIGHT);
    }
    //endregion
}
