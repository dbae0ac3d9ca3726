package nl.gallafen.train.swing.cell;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.ControlledVehicle;

/**
 * Shows the interface of a vehicle.
 */
public final class InterfaceCell extends ValueColumn<ControlledVehicle> {
    
    /**
     * Constructs the InterfaceCell to show the interface configured for use.
     *
     * @param grouping test whether to group rows.
     */
    public InterfaceCell(boolean grouping) {
        super("interface", 2, grouping);
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        updateInterface(vehicle);
    }

    protected void updateInterface(ControlledVehicle item) {
        Controller hardware = item.getController();
        if (hardware != null) {
            String name = hardware.getDescription();
            valueLabel.setText(hardware.getName());
            // A blank description falls back to the controller kind label in the tooltip.
            valueLabel.setToolTipText(name.isEmpty() ? hardware.getKind().getLabel() : name);
        } else {
            // Without a controller the text is cleared; the tooltip keeps its earlier value.
            setText((String) null);
        }
    }
}
