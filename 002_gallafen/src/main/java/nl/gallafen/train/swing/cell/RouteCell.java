/*
 * Shows the name of the route at the head of a vehicle's coupler, together with a second text
 * taken from the route's description. When the vehicle's track state is active, that state is
 * added in parentheses. Without a route, the text is cleared.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.DescriptionFormatter;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.route.RouteState;

/**
 * Show the route name(s).
 */
public final class RouteCell extends ValueColumn<ControlledVehicle> {

    /**
     * Constructs the RouteCell.
     *
     * @param grouping test whether to group rows.
     */
    public RouteCell(boolean grouping) {
        super("route", 2, grouping);
    }

    @Override
    public int getPreferredWidth() {
        return 60;
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        updateRoute(vehicle);
    }

    protected void updateRoute(ControlledVehicle vehicle) {
        // The cast requires the coupler head to be a CarRoute or null.
        CarRoute route = (CarRoute) vehicle.getCoupler().getHead();

        if (route != null) {
            String text;
            RouteState state = vehicle.getTrackState();
            String desc = DescriptionFormatter.describe(route);

            if (!state.isActive()) {
                text = desc;
            } else {
                // For example, a description of "North loop" and an active state whose string form
                // is "RUNNING" give "North loop (RUNNING)".
                text = desc + " (" + state + ")";
            }

            // The route name is the main text, and the built description is the second argument.
            setText(route.getName(), text);

        } else {
            setText((String) null);
        }
    }
}
