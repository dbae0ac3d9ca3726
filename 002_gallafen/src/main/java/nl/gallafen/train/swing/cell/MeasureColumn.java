package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;

/**
 * Column that shows a speed of its row in the unit of its formatter, right aligned. A value that
 * is not a number shows a dash.
 */
public abstract class MeasureColumn extends BaseColumn {

    private final NumberEnumFormatter formatter;

    protected MeasureColumn(final String name, final String description, final NumberEnumFormatter formatter,
            final boolean isTrain) {
        super(name, description, isTrain);
        this.formatter = formatter;
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    protected final void setValue(final float value) {
        if (Float.isNaN(value)) {
            showDash();
        } else {
            setText(formatter.format(value, true));
        }
    }
}
