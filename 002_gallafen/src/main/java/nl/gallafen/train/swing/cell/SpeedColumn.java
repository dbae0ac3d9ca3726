/*
 * Shows a speed device's target speed as the cell text. The tooltip gives the actual speed after a
 * localized label. The supplied formatter formats both values, and rows where neither speed is
 * above zero get idleColor.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying the desired and actual speed.
 */
public final class SpeedColumn extends SpeedBaseColumn implements SpeedSource {

    private final String actualLabel;
    private final NumberEnumFormatter formatter;

    public SpeedColumn(NumberEnumFormatter formatter, boolean simple) {
        super("speed.desired", SwingConstants.RIGHT, simple);
        this.formatter = formatter;
        // The trailing space separates the label from the formatted actual speed.
        actualLabel = Messages.get("speed.actual") + " ";
    }

    protected void render(SpeedDevice device) {
        final float target = device.getSpeed2();
        final float actual = device.getVolume();
        final String targetText = formatter.format(target, true);
        final String actualText = actualLabel + formatter.format(actual, true);
        setText(targetText, actualText);
        // For example, target 0 and actual 12.5 give the default colour (null), while 0 and 0, or
        // any values at or below zero, give idleColor.
        setValueColor(target > 0 || actual > 0 ? null : idleColor);
    }

    @Override
    public int getWidth() {
        return 75;
    }

    @Override
    protected void updateFromLocation(Location location) {
        render((SpeedDevice) location);
    }

}
