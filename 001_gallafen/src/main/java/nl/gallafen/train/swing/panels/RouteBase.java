package nl.gallafen.train.swing.panels;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Decoder;

/**
 * Column that shows a length, right aligned, in the unit of its formatter.
 */
public abstract class RouteBase extends BaseColumn {
    private final EnumFormatter formatter;

    protected RouteBase(final String nameKey, final EnumFormatter formatter, final boolean visible) {
        super(nameKey, visible);
        this.formatter = formatter;
        label.setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /**
     * Shows the length of the item: that of a car or train, or of the vehicle a decoder drives;
     * any other item shows a dash.
     */
    protected final void setLength(final Object item) {
        if (item instanceof Accessory2) {
            setText(formatter.format(((Accessory2) item).getLength(), true));
        } else if (item instanceof Decoder) {
            setText(formatter.format(((Decoder) item).getLength(), true));
        } else {
            setDash();
        }
    }
}
