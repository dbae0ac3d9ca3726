/*
 * A lane-linked tile that shows the connected lane's direction and travel side. draw paints the
 * tile bed, then asks the painter for the lane behind the LaneRef connection. It paints a segment
 * with that lane's direction and side, or a SINGLE/NEXT placeholder when there is no lane. A press
 * clears the lane's reservations when its direction is not reservable.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.RoadDirectionItem;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Turnout;

/**
 * A SignalTile item.
 * <p>
 * Shows the direction and side of the connected lane.
 */
public final class SignalTile extends AbstractTrackElement implements LaneTileSupport {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public SignalTile() {
    }

    protected SignalTile(final SignalTile other) {
        super(other);
    }

    public SignalTile copy() {
        return new SignalTile(this);
    }

/*##########################################################################################
#  Dependencies
#=========================================================================================*/
    public RoadDirectionItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        return new RoadDirectionItem(getTileX(), getTileY(), getIndex(), getRegion(),
                (nl.gallafen.train.item.ViewContext) factory);
    }

/*##########################################################################################
#  Implementation
#=========================================================================================*/
    @Override
    public void draw(final Painter painter) {
        // The region from paintMove closes each drawing phase through endMove. The two
        // applyState/endMove pairs bracket the bed and the segment in turn.
        final Direction region = painter.paintMove(this);

        painter.setBedStyle();

        painter.applyState();
        painter.endMove(region);

        // The cast needs the connection to be a LaneRef or null.
        final Turnout lane = painter.paintSwitch((LaneRef) getConnection());
        if (lane == null) {
            // Not initialized
            // Show a placeholder
            painter.paintSegment(region, LaneDirection.SINGLE, TrackSide.NEXT);
        } else {
            final TrackSide side = lane.getTravelState();
            painter.paintSegment(region, lane.getDirection(), side);
        }
        painter.applyState();
        painter.endMove(region);
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public boolean handleEvent(final PointerEvent event) {
        // Non-press events return false. Each press is consumed, whether or not any reservations
        // are cleared.
        if (! event.isPressed()) return false;

        // This is the LaneTileSupport default, which finds a lane only through a LaneRefImpl
        // connection. Any other connection gives null here.
        final Turnout lane = getOccupant();

        if (lane != null
        && ! lane.getDirection().isReservable()) {
            LaneHelper.clearReservations(lane);
        }
        return true;
    }

}
// class SignalTile
