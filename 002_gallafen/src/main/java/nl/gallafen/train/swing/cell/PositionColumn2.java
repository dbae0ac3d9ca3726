/*
 * Shows how far along its block's route a controlled vehicle stands, in centimetres, right-aligned
 * in a column 100 wide. The distance comes from the entry that the route of the brake's lane
 * control keeps for the vehicle.
 */
package nl.gallafen.train.swing.cell;

import java.text.NumberFormat;

import javax.swing.SwingConstants;

import nl.gallafen.swing.text.NumberFormats;
import nl.gallafen.train.events.ItemUpdate;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.CarPosition;

public final class PositionColumn2 extends ValueColumn {
    /**
     * The pattern asks for whole numbers with digit grouping, for example 12,345 for 12345.2 where
     * a comma is the grouping sign.
     */
    private static final NumberFormat numberFormat = NumberFormats.decimalFormat("##,##0");

    public PositionColumn2(boolean visible) {
        super("item.position", SwingConstants.RIGHT, visible);
    }

    protected void setPositionText(ControlledVehicle vehicle) {
        Turnout block = vehicle.getBrake().getLaneControl();
        CarPosition carPosition = block != null ? block.getRoute().itemFor(vehicle) : null;
        // With no block, or no entry for the vehicle on the route, the cell shows a dash, which
        // setText also makes the tooltip.
        if (carPosition != null) {
            float position = carPosition.getDistance();
            // An unknown distance is NaN and reads as "? cm".
            if (Float.isNaN(position)) {
                setText("? cm");
            }
            else {
                String text = numberFormat.format(position) + " cm";
                setText(text);
            }
        }
        else {
            setText("-");
        }
    }

    @Override
    public int getColumnWidth() {
        return 100;
    }

    @Override
    public final void onUpdate(ItemUpdate evt) {
        // Each update event is given the value 0.0.
        evt.setValue(0.0);
    }

    @Override
    protected void updateValue(Location target) {
        // Callers must pass a controlled vehicle, or this cast fails.
        ControlledVehicle vehicle = (ControlledVehicle)target;
        setPositionText(vehicle);
    }
}
