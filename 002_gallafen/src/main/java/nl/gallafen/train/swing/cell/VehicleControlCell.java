package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.SpeedDevice;

/**
 * Show the control type for the locomotive.
 */
public abstract class VehicleControlCell extends ValueColumn<SpeedDevice> {
    
    /**
     * Constructs Control cell with default width of 105 pixels.
     * @param grouping test whether to group rows.
     */
    public VehicleControlCell(boolean grouping) {
        super("vehicle.control", grouping);
    }
    
    /**
     * Subclasses decide the control type; its label is what the cell shows.
     */
    protected final void updateControl(SpeedDevice device) {
        ControlType2 type = controlOf(device);
        setText(type.getLabel());
    }
    
    protected abstract ControlType2 controlOf(SpeedDevice device);
    
    @Override
    public final int getPreferredWidth() {
        // Final so every control column keeps the same 105 pixel width.
        return 105;
    }

    @Override
    protected void updateFromItem(SpeedDevice device) {
        updateControl(device);
    }
}
