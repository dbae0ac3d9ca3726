/*
 * A lane-linked tile that paints a number for the connected lane's speed. The bed is drawn first,
 * then the lane is fetched from the painter through the LaneRef connection, and speedOf turns it
 * into an integer. -1 is painted when no lane is found or the speed is zero or NaN, and 0 when the
 * lane is disabled. A shift-press sets a positive speed to zero.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.item.SpeedItem;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.SpeedUnit;

/**
 * SpeedTile.
 * <p>
 * Displays the speed of the connected lane.
 * Shift-click stops it.
 */
public final class SpeedTile extends CompositeItem implements LaneTileSupport {
/*##########################################################################################
#  Constructors
#=========================================================================================*/
    public SpeedTile() {
    }

    protected SpeedTile(final SpeedTile series) {
        super(series);
    }

    public SpeedTile copy() {
        return new SpeedTile(this);
    }

/*##########################################################################################
#  Dependencies
#=========================================================================================*/
    public SpeedItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        return new SpeedItem(getTileX(), getTileY(), getIndex(), getRegion(),
                (nl.gallafen.train.item.ViewContext) factory);
    }

/*##########################################################################################
#  Inheritance
#=========================================================================================*/
    @Override
    public void draw(final Painter painter) {
        final Direction region = painter.paintMove(this);
        painter.setBedStyle();

        painter.applyState();
        painter.endMove(region);

        // The cast needs the connection to be a LaneRef or null.
        final Turnout lane = painter.paintSwitch((LaneRef) getConnection());

        painter.applyState();
        painter.endMove(region);

        // -1 marks the uninitialised case, which is the same value speedOf returns for a zero or
        // NaN speed.
        final int label = (lane != null)
                ? speedOf(lane)
                : -1; // not initialized

        painter.paintNumber(label);
    }

    private static int speedOf(final Turnout compo) {
        // A disabled lane shows 0 whatever its speed.
        if (! compo.isEnabled()) return 0;
        float speed = compo.getSpeed();
        // Zero and NaN both become -1, so a stopped, enabled lane paints the same number as an
        // unconnected tile.
        if (speed == 0 || Float.isNaN(speed)) return -1;

        // If possible, display speed in Unit from profile:
        final TrainContext tc = compo.getContext();
        // Without a context, the raw speed is rounded without conversion.
        if (tc != null) {
            final SpeedUnit unit = tc.getDecoderSettings().getClock();
            speed = SpeedUnit.converter.convert(unit, speed);
        }
        // Math.round rounds halves up, so 12.5 gives 13 and -2.5 gives -2.
        return Math.round(speed);
    }

    @Override
    public boolean handleEvent(final PointerEvent event) {
        // Only shift-presses are handled; every other event returns false.
        if (! event.isPressed() || ! event.isShift()) return false;
        final Turnout lane = getOccupant();
        // Only a positive speed is set to 0. Any other value is left alone, but the event is still
        // consumed.
        if (lane != null
        && lane.getSpeed() > 0) {
            lane.setSpeed(0f);
        }
        return true;
    }

}
// class SpeedTile
