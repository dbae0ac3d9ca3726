/*
 * Shows a speed device's fuel level as a FuelIcon drawn for the cell label, with the text trailing
 * and the percentage passed as the second setText argument. A device without fuel shows a dash and
 * no icon.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.swing.icon.FuelIcon;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying fuel level of a vehicle.
 */
public final class FuelColumn extends ValueColumn {

    private static final String TITLE = Messages.get("vehicle.fuel.short");

    /**
     * Built with the label and reused. Each render sets its level and active flag before placing
     * it on the label.
     */
    private final FuelIcon fuelIcon;

    public FuelColumn(boolean simple) {
        super("vehicle.fuel", SwingConstants.CENTER, simple);
        fuelIcon = new FuelIcon(label);
        label.setHorizontalTextPosition(SwingConstants.TRAILING);
        label.setHorizontalAlignment(SwingConstants.TRAILING);
    }

    protected void render(SpeedDevice device) {
        final FuelSetting fuel = device.getSpeedProfile();
        if (fuel.isNoFuel()) {
            // Removes any icon a previous render placed on the shared label.
            label.setIcon(null);
            setText("-", null);
        } else {
            final int level = fuel.getTarget();
            // A negative target means the level is unknown: -1 gives "?", while 75 gives "75 %".
            // The icon still receives the raw level, including a negative one.
            final String levelText = level < 0 ? "?" : level + " %";
            fuelIcon.setLevel(level);
            fuelIcon.setActive(true);
            label.setIcon(fuelIcon);
            setText("", levelText);
        }
    }

    @Override
    public String getTitle() {
        return TITLE;
    }

    @Override
    public int getWidth() {
        return 40;
    }

    @Override
    protected void updateFromLocation(Location location) {
        render((SpeedDevice) location);
    }

}
