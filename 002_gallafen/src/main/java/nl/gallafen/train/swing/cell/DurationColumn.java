/*
 * Shows how long a speed device has run, in seconds from its timing, as right-aligned formatted
 * time. When a maintenance period from the device's mode is set and reached, the value turns red
 * and the tooltip adds the maintenance period. configure asks the event context for a 1000 ms
 * interval.
 */
package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.SwingConstants;

import nl.gallafen.train.events.EventContext;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.util.Messages;
import nl.gallafen.util.TimeFormat;

/**
 * Create a table renderer for displaying speed duration (i.e., how long a train has travelled).
 */
public final class DurationColumn extends ValueColumn {

    private static final String MAINTENANCE_SUFFIX = ", " + Messages.get("vehicle.maintenance") + "=";
    private static final Color WARNING_COLOR = Color.RED;

    public DurationColumn(boolean simple) {
        super("duration", SwingConstants.RIGHT, simple);
    }

    protected void render(SpeedDevice device) {
        final int duration = device.getTiming().getSeconds();
        final int maintenance = device.getMode().getSeconds();
        final String formatted = TimeFormat.format(duration);
        // A maintenance value of 0 turns the warning off. For example, duration 3600 with
        // maintenance 3000 shows red, and the tooltip adds the suffix and 3000 s formatted.
        // Duration 2999 shows in the default colour.
        if (maintenance != 0 && duration >= maintenance) {
            final StringBuilder warning = new StringBuilder();
            warning.append(formatted);
            warning.append(MAINTENANCE_SUFFIX);
            TimeFormat.appendDuration(warning, maintenance);
            setValueColor(WARNING_COLOR);
            setText(formatted, warning.toString());
        } else {
            // Clears any red set by an earlier render, so the warning does not carry over.
            setValueColor((Color) null);
            setValue(formatted);
        }
    }

    @Override
    public int getWidth() {
        return 80;
    }

    @Override
    public final void configure(EventContext context) {
        context.setInterval(1000L);
    }

    @Override
    protected void updateFromLocation(Location location) {
        render((SpeedDevice) location);
    }

}
