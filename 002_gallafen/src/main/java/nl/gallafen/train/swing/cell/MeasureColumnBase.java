package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.EnumFormatter;

/**
 * Column that shows a measured length of its row, right aligned, in the length unit the user
 * chose. A value that is not a number shows a dash.
 */
public abstract class MeasureColumnBase extends BaseColumn {

    private final EnumFormatter units;

    protected MeasureColumnBase(final String caption, final EnumFormatter units, final boolean isTrain) {
        super(caption, isTrain);
        this.units = units;
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public final EnumFormatter getUnits() {
        return units;
    }

    protected final void setValue(final float value) {
        if (Float.isNaN(value)) {
            showDash();
        } else {
            setText(units.format(value, true));
        }
    }
}
