package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.NodeSet;

/**
 * Shows which of a vehicle's routes is the active one, as its place in the route set and the
 * number of routes, for example "2/3".
 */
public final class RouteOrderColumn extends ValueColumn<ControlledVehicle> {

    public RouteOrderColumn(boolean visible) {
        super("route.order", SwingConstants.CENTER, visible);
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        final NodeSet routes = vehicle.getCoupler();
        final int index = routes != null ? routes.indexOfHead() : -1;
        // Without an active route the cell shows nothing.
        setText(index >= 0 ? (index + 1) + "/" + routes.size() : null);
    }
}
