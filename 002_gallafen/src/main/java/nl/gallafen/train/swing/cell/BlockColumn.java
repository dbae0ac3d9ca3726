/*
 * Shows where a train or a controlled vehicle stands: a train's reserved block, or the lane
 * control of a vehicle's brake, by name with a descriptive tooltip. getParentItem hands back the
 * same item the cell shows, so the two lookups must stay in step.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.ControlledVehicle;

public final class BlockColumn extends BaseColumn {
    public BlockColumn(boolean visible) {
        super("block", visible);
    }

    @Override
    protected void updateValue(ResourceItem item, boolean isEditing) {
        // Trains are tested first, before the vehicle and locomotive tests. setItemText shows a
        // dash when the train holds no block.
        if (item instanceof Train2) {
            Train2 train = (Train2)item;
            setItemText(train.getBlockReservation().getBlock());
            setGrayed(train.isEnabled());
        }
        else if (item instanceof ControlledVehicle) {
            ControlledVehicle vehicle = (ControlledVehicle)item;
            setItemText(vehicle.getBrake().getLaneControl());
            setGrayed(vehicle.isEnabled());
        }
        else if (item instanceof Locomotive) {
            Locomotive object = (Locomotive)item;
            clearText();
            setGrayed(object.isEnabled());
        }
        else {
            // Items of no listed kind get an empty cell in the normal colour, because
            // setGrayed(true) clears the colour.
            clearText();
            setGrayed(true);
        }
    }

    @Override
    public ResourceItem getParentItem(ResourceItem target) {
        if (target instanceof Train2) {
            return ((Train2)target).getBlockReservation().getBlock();
        }
        else if (target instanceof ControlledVehicle) {
            return ((ControlledVehicle)target).getBrake().getLaneControl();
        }
        // Locomotives and all other items have no parent here.
        return null;
    }
}
