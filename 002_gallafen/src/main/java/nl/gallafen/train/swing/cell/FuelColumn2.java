/*
 * Shows a speed device's fuel level as a gauge icon, with the percentage in its tooltip. It serves
 * a locomotive row, or a train's lead locomotive outside editing, through the inherited
 * updateValue. During editing, onValueChanged syncs the edited device's fuel setting to its
 * timing. The gauge is one instance bound to the label and refilled for each cell drawn.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.swing.icon.FuelIcon;

public final class FuelColumn2 extends BaseColumn {
    private final FuelIcon fuelGauge = new FuelIcon(label);

    public FuelColumn2(boolean visible) {
        super("vehicle.fuel", "vehicle.fuel.short", visible);
        label.setHorizontalTextPosition(SwingConstants.TRAILING);
        label.setHorizontalAlignment(SwingConstants.TRAILING);
    }

    @Override
    protected void updateItem(Locomotive locomotive) {
        if (locomotive instanceof SpeedDevice) {
            SpeedDevice device = (SpeedDevice)locomotive;
            FuelSetting fuel = device.getSpeedProfile();
            // A device without fuel gets no icon and a dash with no tooltip.
            if (fuel.isNoFuel()) {
                label.setIcon(null);
                showDash();
            }
            else {
                int level = fuel.getTarget();
                // A negative target reads as unknown: -1 gives "?", 75 gives "75 %". The gauge
                // still gets the raw level.
                String text = level < 0 ? "?" : level + " %";
                fuelGauge.setLevel(level);
                fuelGauge.setActive(true);
                label.setIcon(fuelGauge);
                // The cell text stays empty, so the percentage appears only in the tooltip.
                setTextAndTooltip("", text);
            }
        }
        else {
            clear();
        }
        // This also runs after clear, so a disabled locomotive is gray even when its cell is
        // empty.
        setGrayed(locomotive.isEnabled());
    }

    @Override
    protected void clear() {
        super.clear();
        // The base clear leaves the icon in place, and an earlier gauge would stay on a cleared
        // cell without this line.
        label.setIcon(null);
    }

    @Override
    public int getPreferredWidth() {
        return 50;
    }

    @Override
    public void onValueChanged(ResourceItem value, boolean isEditing) {
        // Only edits sync. A train syncs its lead locomotive and is skipped when it has none.
        if (isEditing) {
            if (value instanceof SpeedDevice) {
                SpeedDevice device = (SpeedDevice)value;
                FuelSetting.syncToTiming(device);
            }
            else if (value instanceof Train2) {
                Train2 train = (Train2)value;
                DecoderLocomotive locomotive = train.getTimetable().getLeadLocomotive();
                if (locomotive != null) {
                    FuelSetting.syncToTiming(locomotive);
                }
            }
        }
    }
}
