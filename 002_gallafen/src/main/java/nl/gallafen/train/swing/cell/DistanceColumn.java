/*
 * Shows the track distance a speed device has travelled, read from its timing, as right-aligned
 * text with two decimals and a metre suffix. configure sets the event context's threshold to 0.0.
 */
package nl.gallafen.train.swing.cell;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import nl.gallafen.swing.i18n.Localizer;
import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying the track distance travelled by a train.
 */
public final class DistanceColumn extends ValueColumn {

    /**
     * getTitle returns this short title in place of the title for the "distance" key passed to the
     * superclass.
     */
    private static final String TITLE = Messages.get("distance.short");
    public static final NumberFormat FORMAT = Localizer.getDecimalFormat("#,###,##0.00");

    public DistanceColumn(boolean simple) {
        super("distance", SwingConstants.RIGHT, simple);
    }

    protected void render(SpeedDevice device) {
        final double distance = device.getTiming().getDistance();
        // The pattern gives group separators and two fixed decimals. For example, 1234.5 becomes
        // "1,234.50 m" when the locale uses a comma for grouping and a point for decimals.
        final String value = FORMAT.format(distance) + " m";
        setValue(value);
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public int getWidth() {
        return 80;
    }

    @Override
    public final void configure(EventContext context) {
        context.setThreshold(0.0);
    }

    @Override
    protected void updateFromLocation(Location location) {
        render((SpeedDevice) location);
    }

}
