package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.swing.editor3.WagonIcons;
import nl.gallafen.util.Messages;

/**
 * Indicate the route stop/start state using an icon.
 */
public final class RouteStopStartCell extends ChoiceColumn {
    
    /**
     * Constructs the Route stop/start column.
     * @param grouping test whether to group rows.
     */
    public RouteStopStartCell(boolean grouping) {
        super(Messages.get("route.stop") + " / " + Messages.get("route.start"), WagonIcons.startIcon, grouping);
    }
    
    protected void updateStopStartIcon(ControlledVehicle vehicle) {
        // A null vehicle passes a null state, and iconFor chooses the icon for that case.
        RouteState state = vehicle != null ? vehicle.getTrackState() : null;
        valueLabel.setIcon(WagonIcons.iconFor(state));
    }
    
    @Override
    protected void updateFromItem(VehicleModel row) {
        updateStopStartIcon((ControlledVehicle) row);
    }
}
