/*
 * Renders a locomotive's accumulated run time as trailing-aligned text and flags it once a
 * maintenance interval is set and reached. updateItem reads the run time from getTiming() and the
 * interval from getMode(), both in seconds, and formats the run time with TimeFormat. When
 * maintenance is due, the cell text stays plain and only the tooltip gains the interval. The alert
 * colour is set only on that path, so the other paths must clear it through clear.
 */
package nl.gallafen.train.swing.cell;

import java.awt.Color;

import javax.swing.SwingConstants;

import nl.gallafen.train.events.EventSource;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.util.Messages;
import nl.gallafen.util.TimeFormat;

public final class DurationColumn2 extends BaseColumn {

    private static final Color ALERT_COLOR = Color.RED;
    /**
     * Built once when the class loads, so the label comes from the Messages lookup at that moment;
     * it joins the formatted run time and the formatted interval in the tooltip.
     */
    private static final String MAINTENANCE_SUFFIX = ", " + Messages.get("vehicle.maintenance") + "=";

    public DurationColumn2(final boolean isTrain) {
     super("duration", isTrain);
     label.setHorizontalAlignment(SwingConstants.TRAILING);
    }

    @Override
    protected void updateItem(final Locomotive locomotive) {
     if (locomotive instanceof SpeedDevice) {
         final SpeedDevice device = (SpeedDevice) locomotive;
         final int useTime = device.getTiming().getSeconds();
         final int maintenance = device.getMode().getSeconds();
         final String presentation = TimeFormat.format(useTime);
         // An interval of zero means none is set, so no alert is shown: useTime 3600 with
         // maintenance 3600 alerts, but any useTime with maintenance 0 does not.
         if (maintenance != 0 && useTime >= maintenance) {
                 final StringBuilder buffer = new StringBuilder();
                 buffer.append(presentation).append(MAINTENANCE_SUFFIX);
                 TimeFormat.appendDuration(buffer, maintenance);
                 // A disabled locomotive gets a null colour instead of red, so the alert colour
                 // only marks enabled ones.
                 setColor(locomotive.isEnabled() ? ALERT_COLOR : null);
                 setTextAndTooltip(presentation, buffer.toString());
         } else {
             setText(presentation);
             setActive(locomotive.isEnabled());
         }
     } else {
         // Devices without timing are blanked, and clear removes the custom colour.
         clear();
         setActive(locomotive.isEnabled());
     }
    }

    @Override
    protected void clear() {
     super.clear();
     // The cast makes the null bind to the Color parameter of setColor.
     setColor((Color) null);
    }

    @Override
    public int getWidth() {
        return 80;
    }

    @Override
    public final void configure(final EventSource source) {
     source.setValue(1000L);
    }
}
