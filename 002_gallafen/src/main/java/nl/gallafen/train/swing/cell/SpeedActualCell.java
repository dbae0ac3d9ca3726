package nl.gallafen.train.swing.cell;

import nl.gallafen.swing.format.NumberEnumFormatter;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.util.Messages;

/**
 * Shows the actual speed and the speed step of a speed device.
 */
public final class SpeedActualCell extends SpeedBaseColumn<SpeedDevice> implements SpeedSource {

    private final String stepPrefix;
    private final NumberEnumFormatter formatter;

    /**
     * Constructs the speed cell.
     *
     * @param formatter the amount formatter for speed measurements.
     */
    public SpeedActualCell(NumberEnumFormatter formatter, boolean grouping) {
        super("speed.actual", 4, grouping);
        this.formatter = formatter;
        this.stepPrefix = Messages.get("speed.step") + " ";
    }

    @Override
    protected void updateFromItem(SpeedDevice device) {
        float volume = device.getVolume();
        int step = device.getSpeedStep();

        // The step goes into the second text, e.g. prefix plus "3" for step 3.
        setText(formatter.format(volume, true), stepPrefix + step);
        
        // Mark the device when it is at step 0.
        setTextColor(step > 0 ? null : inactiveColor);
    }

    @Override
    public int getPreferredWidth() {
        return 75;
    }
}
