/*
 * Shows a locomotive's direction of travel as a DirectionIcon, with the direction's text as the
 * tooltip. render sets both from the row. reset returns them to NONE and no tooltip.
 */
package nl.gallafen.train.swing.cell;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.icon.DirectionIcon;
import nl.gallafen.util.Messages;

/**
 * Create a table renderer for displaying the direction of travel (Forward or backward).
 */
public final class DirectionColumn extends ChoiceColumn {

    private final DirectionIcon directionIcon;

    public DirectionColumn(boolean simple) {
        super(Messages.get("direction"), DirectionIcon.createDefault(), simple);
        // The cast relies on the inherited icon field holding the DirectionIcon given to super, so
        // that render and reset change the icon the label shows.
        directionIcon = (DirectionIcon) icon;
    }

    protected void render(Locomotive vehicle) {
        // A disabled locomotive shows NONE, the same as reset, whatever direction it holds.
        final Direction2 direction = vehicle.isEnabled() ? vehicle.getDirection() : Direction2.NONE;
        directionIcon.setDirection(direction);
        label.setToolTipText(direction.toString());
    }

    @Override
    protected void reset() {
        directionIcon.setDirection(Direction2.NONE);
        label.setToolTipText(null);
    }

    @Override
    protected void updateFromItem(VehicleModel item) {
        render((Locomotive) item);
    }

}
