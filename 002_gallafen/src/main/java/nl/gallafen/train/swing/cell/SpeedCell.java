package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.Train2;

/**
 * Shows the actual speed of a speed device or train.
 */
public final class SpeedCell extends MeasureColumn {
    
    /**
     * Constructs the SpeedCell with the formatter instance to render the amount.
     *
     * @param formatter the amount formatter.
     * @param grouping test whether to group rows.
     */
    public SpeedCell(NumberEnumFormatter formatter, boolean grouping) {
        super("speed.actual", "speed.actual.short", formatter, grouping);
    }
    
    @Override
    protected void update(ResourceItem it, boolean selected) {
        if (it instanceof SpeedDevice) {
            SpeedDevice device = (SpeedDevice) it;
            setValue(device.getVolume());
            // A device counts as active only when enabled and at a step above 0.
            setActive(device.isEnabled() && device.getSpeedStep() > 0);
            
        } else if (it instanceof Train2) {
            Train2 train = (Train2) it;
            // The train row shows its acceleration value as the speed; it is active only when
            // enabled and that value is positive.
            float speed = train.getAcceleration();
           
            setValue(speed);
            setActive(train.isEnabled() && speed > 0);
            
        } else {
            // Any other item falls back to the generic measure handling.
            super.update(it, selected);
        }
    }
}
