package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.widget.Widget;

/**
 * Column that shows a measured value of its row, right aligned. A value that is not a number
 * shows a dash. The widget is the control that goes with the column, such as the unit choice.
 */
public abstract class MeasureColumnBase extends BaseColumn {

    private final Widget widget;

    protected MeasureColumnBase(final String caption, final Widget widget, final boolean isTrain) {
        super(caption, isTrain);
        this.widget = widget;
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public final Widget getWidget() {
        return widget;
    }

    protected final void setValue(final float value) {
        if (Float.isNaN(value)) {
            showDash();
        } else if (value == Math.round(value)) {
            setText(Integer.toString(Math.round(value)));
        } else {
            setText(Float.toString(value));
        }
    }
}
