/*
 * Right-aligned 100-pixel column that shows an accessory's position, in centimetres, along the
 * lane it is placed on.
 */
package nl.gallafen.train.swing.panels;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.listener2.TimeInterval;
import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.handlers.Measurement;

public final class PositionColumn extends EnabledLabelPanel {
    private static final NumberFormat positionFormat = Localizer.getDecimalFormat("##,##0");

    public PositionColumn(final boolean visible) {
        super("item.position", SwingConstants.RIGHT, visible);
    }

    @Override
    protected void updateElement(final Element2 element) {
        // The element must be an Accessory2.
        final Accessory2 item = (Accessory2) element;
        final Turnout block = item.getPlacement().getLane();
        // No lane or no measurement shows a dash, and a NaN position shows "? cm".
        final Measurement m = block != null ? block.getMeasurements().measure(item) : null;
        if (m != null) {
            final float distance = m.getPosition();
            if (Float.isNaN(distance)) {
                setText("? cm");
            } else {
                // The shared format's pattern gives grouped whole numbers, e.g. 12345 as "12,345
                // cm" where a comma is the grouping sign.
                setText(positionFormat.format(distance) + " cm");
            }
        } else {
            setText("-");
        }
    }

    @Override
    public int getWidth() {
        return 100;
    }

    @Override
    public final void applyValue(final TimeInterval time) {
        // Resets the interval's position to zero, whatever it was before.
        time.setPosition(0.0d);
    }
}
