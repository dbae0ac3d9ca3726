/*
 * Shows a vehicle's status message, with an icon chosen by the message level. Warnings get a
 * warning icon. At any other level, a timer icon is tied to the vehicle's car position in the
 * traffic rule of its reserved lane, and no icon is shown when there is no such position.
 */
package nl.gallafen.train.swing.cell;

import javax.swing.SwingConstants;

import nl.gallafen.swing.icon.IconSize;
import nl.gallafen.swing.icon.ResourceIcon;
import nl.gallafen.train.model.CarPosition;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.swing.icon.TimerIcon;

/**
 * Show the route information of a vehicle.
 */
public final class RouteInfoCell extends ValueColumn<ControlledVehicle> {
    
    // Icons available for rendering.
    private final TimerIcon routeIcon = new TimerIcon(valueLabel);
    /**
     * The warning icon is created once per cell and reused for every row.
     */
    private final ResourceIcon warningIcon = ResourceIcon.create("warning", IconSize.NORMAL);
    
    /**
     * Constructs the route info cell.
     * @param grouping test whether to group rows.
     */
    public RouteInfoCell(boolean grouping) {
        super("route.info", 2, grouping);
        // Places the message text after the icon.
        valueLabel.setHorizontalTextPosition(SwingConstants.TRAILING);
    }

    @Override
    public int getPreferredWidth() {
        return 200;
    }

    @Override
    protected void updateFromItem(ControlledVehicle vehicle) {
        updateRouteInfo(vehicle);
    }
    
    protected void updateRouteInfo(ControlledVehicle item) {
        StatusMessage block = item.getStatusMessage();
        CarPosition position;
        
        switch (block.getLevel()) {
            case WARNING:
                valueLabel.setIcon(warningIcon);
                break;
                
            default:
                // Without a reserved lane, the position stays null and no icon is shown.
                Turnout turnout = item.getBrake().getReservedLane();
                position = turnout != null ? turnout.getTrafficRule().findCar(item) : null;

                // The time source is set even when it is null, so the timer icon never keeps a
                // position left from another row.
                routeIcon.setTimeSource(position);
                valueLabel.setIcon(position != null ? routeIcon : null);
        }
        
        // An empty status message clears the text instead of showing an empty string.
        setText(block.isEmpty() ? null : block.getText());
    }
}
