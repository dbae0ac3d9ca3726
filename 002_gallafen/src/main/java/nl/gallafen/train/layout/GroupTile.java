/*
 * A lane group tile that keeps an OccupancyItem alongside its track piece. Orientation, alignment,
 * spacing and the occupant lane are all stored in that occupancy, and hit tests combine the tile
 * area with the occupancy area. connect keeps the occupancy's lane in step with the connection
 * held by the superclass. Drawing paints the segment, then the occupancy with the lane the painter
 * returns. Presses act on the occupant: shift empties its route, ctrl toggles it, and button 2
 * passes it to the event. appendStatus lists the occupant's route cars with their distances and
 * wait times.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.LaneItem;
import nl.gallafen.train.item.ItemWriter;
import nl.gallafen.train.item.Detail;
import nl.gallafen.train.model.CarPosition;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.control4.Route;
import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.util.Messages;
import nl.gallafen.train.route.DrawLayer;

/**
 * A Lane group tile.
 * <p>
 * Shows the state of the attached Lane.
 */
public final class GroupTile extends AbstractTrackPiece implements OccupiableItem, Editable, LaneTileSupport {
/*##################################################################################
# Fields
#=================================================================================*/
    private static final String CAR_LABEL = Messages.get("car");
    /**
     * Both labels are resolved once, when the class is initialised, and reused for every status
     * text.
     */
    private static final String WAIT_LABEL = Messages.get("group.state.wait");

    /**
     * Holds orientation, alignment, spacing and the occupant lane. Each constructor creates it
     * with this tile as owner, and the field is never replaced.
     */
    private final OccupancyItem occupancy;

/*##################################################################################
# Constructors
#=================================================================================*/
    public GroupTile() {
        // Defaults are horizontal orientation, centered alignment and zero spacing.
        this(Direction.HORIZONTAL, Alignment.CENTER, 0);
    }

    public GroupTile(final Direction orientation, final Alignment alignment,
            final float spacing) {
        // No superclass constructor is named, so the superclass no-argument constructor runs
        // before this line.
        this.occupancy = new OccupancyItem(this, orientation, alignment, spacing);
    }

    protected GroupTile(final GroupTile other) {
        super(other);

        // The copy gets a new OccupancyItem, built from the other's and owned by the new tile, so
        // the two tiles never hold the same occupancy object.
        this.occupancy = new OccupancyItem(this, other.occupancy);
    }

    public GroupTile copy() {
        return new GroupTile(this);
    }

/*##################################################################################
# Dependencies
#=================================================================================*/
    public LaneItem createView(final nl.gallafen.train.item.ViewFactory factory) {
        // The layout values come through the occupancy-backed getters below. The factory must also
        // be a ViewContext, or the cast throws.
        return new LaneItem(getTileX(), getTileY(), getIndex(), getRegion(),
                (nl.gallafen.train.item.ViewContext) factory,
                getOrientation(), getAlignment(), getSpacing());
    }

/*##################################################################################
# Implementation
#=================================================================================*/
    @Override
    public void dispose() {
        // The occupancy is detached first, and then the superclass dispose runs.
        occupancy.detach();
        super.dispose();
    }

    /**
     * Gets layer to be occupied by this Item.
     */
    @Override
    public final int getLayer() {
        return 42;
    }

/*##################################################################################
# Interface DirectionItem
#=================================================================================*/
    @Override
    public final DrawLayer getKind() {
        return DrawLayer.WIDE_INFO;
    }

    @Override
    public final Direction getOrientation() {
        return occupancy.getOrientation();
    }

    @Override
    public final Alignment getAlignment() {
        return occupancy.getAlignment();
    }

    @Override
    public final float getSpacing() {
        return occupancy.getSpacing();
    }

    @Override
    public final void setOrientation(final Direction orientation) {
        occupancy.setOrientation(orientation);
    }

    @Override
    public void setAlignment(final Alignment align) {
        occupancy.setAlignment(align);
    }

    @Override
    public void setSpacing(final float spacing) {
        occupancy.setSpacing(spacing);
    }

    @Override
    public final boolean containsAt(final Point2 point) {
        // A point hits the tile when it lies on the track piece or inside the occupancy area.
        // intersects below combines the two areas the same way.
        return super.containsAt(point) || occupancy.containsAt(point);
    }

    @Override
    public final boolean intersects(final nl.gallafen.graphics.Bounds rect) {
        return super.intersects(rect) || occupancy.intersects(rect);
    }

    @Override
    public void setOccupant(final Turnout occupant) {
        // Calls super.connect rather than this class's connect. The new LaneRefImpl therefore
        // reaches the superclass connection without the occupancy step that connect adds.
        super.connect(new LaneRefImpl(occupant));
    }

    @Override
    public boolean connect(final LaneRef lock) {
        // The occupant is the lane of the new reference, handed to the occupancy; a reference
        // without a lane keeps the lane the occupancy already holds.
        final Turnout lane = (lock != null) ? lock.getLaneCopy() : null;
        // Example: a RouteRef whose settings are not a Turnout yields a null lane, so the occupant
        // stays the current getOccupant(). A null lock gives the same result.
        final Turnout occupant = (lane != null) ? lane : getOccupant();
        // The occupancy changes only when the superclass accepts the connection. On refusal, false
        // is returned and the occupancy is left as it was.
        if (super.connect(lock)) {
            // Uses setOccupantSilently, whereas assignOccupant calls occupancy.setOccupant.
            occupancy.setOccupantSilently(occupant);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public LaneRefImpl getLaneRef() {
        // The cast needs the connection to be a LaneRef or null. A LaneRef of another class, such
        // as RouteRef, yields null.
        final LaneRef ref = (LaneRef) getConnection();
        return (ref instanceof LaneRefImpl) ? (LaneRefImpl) ref : null;
    }

/*##################################################################################
# Interface OccupiableItem
#=================================================================================*/
    /**
     * Returns the Lane held by the occupancy.
     */
    @Override
    public final Turnout getOccupant() {
        // Overrides the LaneTileSupport default, which reads the lane from the connection; here
        // the occupancy is the source.
        return occupancy.getOccupant();
    }

    @Override
    public final void assignOccupant(final Turnout occupant) {
        occupancy.setOccupant(occupant);
    }

/*##################################################################################
# Interface Editable
#=================================================================================*/
    @Override
    public final Class getComponentClass(Point2 unused) {
        return Turnout.class;
    }

    @Override
    public final boolean accepts(final ResourceItem itm) {
        // This is an identity comparison: only the lane object held now is accepted. A null item
        // matches when there is no occupant.
        return (getOccupant() == itm);
    }

    @Override
    public final Turnout getComponent(final Point2 unused) {
        return getOccupant();
    }

    @Override
    public final void setComponent(final Point2 unused, final ResourceItem itm) {
        // Items that are not a Turnout, null included, are ignored.
        if (itm instanceof Turnout) {
            assignOccupant((Turnout) itm);
        }
    }

/*##################################################################################
# Inheritance
#=================================================================================*/
    /**
     * Draws the Item using the graphics system.
     */
    @Override
    public void draw(final Painter painter) {
        // The occupancy paints the lane that the painter returns, not getOccupant().
        final Turnout lane = painter.paintSwitchSegment(this);

        // Direction marks are drawn only in outlined mode, and before the occupancy, which is
        // painted over them.
        if (painter.getOptions().isOutlined()) {
            painter.paintDirectionMarks(getRegion());
        }

        occupancy.paint(painter, lane, getCenterX(), getCenterY());
    }

    @Override
    public boolean handleEvent(final PointerEvent event) {
        // Non-press events return false. Every press returns true, even with no occupant or when
        // no modifier matches.
        if (! event.isPressed()) {
            return false;
        }
        final Turnout occupant = getOccupant();
        if (occupant != null) {
            // Modifiers are checked in order: shift, then ctrl, then button 2. A shift+ctrl press
            // therefore only empties the route.
            if (event.isShift()) {
                final Route route = occupant.getRoute();
                // The state is replaced only when the route has entries.
                if (! route.isEmpty()) {
                    occupant.setState(route.emptyRoute());
                }
            } else if (event.isCtrl()) {
                occupant.setEnabled(! occupant.isEnabled());
            } else if (event.getButton() == 2) {
                event.acceptsModifier(occupant);
            }
        }
        return true;
    }

    /** Appends the status text of the occupant Lane. */
    @Override
    public boolean appendStatus(final ItemWriter sb, final Point2 local) {
        final Turnout item = getOccupant();
        // Without an occupant, nothing is written and false is returned.
        if (item == null) return false;

        sb.writeObject(item);

        final Detail mode = sb.getCurrent();
        // The base detail level writes only the lane object. Other levels add one entry per route
        // car, and the full level also adds each car's wait time from the traffic rule list.
        if (mode.isNotBase()) {
            final Route route = item.getRoute();
            final int length = route.size();
            if (length > 0) {
                // The traffic rule list is fetched once and then searched by car for each route
                // entry. A car not found there gets no wait line.
                final CarPositionList list = item.getTrafficRule();
                for (int i = 0; i < length; i += 1) {
                    final nl.gallafen.train.control4.CarPosition r = route.itemAt(i);
                    if (mode.isFull()) {
                        // For each car after the first, the full level writes an extra newLine
                        // ahead of the one appendCarEntry starts with.
                        if (i > 0) {
                            sb.newLine();
                        }
                        appendCarEntry(sb, r);

                        // append wait time if present:
                        final CarPosition pos = list.findCar(r.getCar());
                        if (pos != null) {
                            appendWaitEntry(sb, pos);
                        }
                    } else {
                        appendCarEntry(sb, r);
                    }
                }
            }
        }
        return true;
    }

    private static void appendCarEntry(final ItemWriter builder,
            final nl.gallafen.train.control4.CarPosition route) {
        final ControlledVehicle car = route.getCar();

        // Each entry starts on a new line with the car label, '=' and the car name. The distance
        // follows in brackets only when it is not NaN.
        builder.newLine();
        builder.writeText(CAR_LABEL);
        builder.writeChar('=');
        builder.writeText(car.getName());

        final float dist = route.getDistance();
        if (! Float.isNaN(dist)) {
            builder.writeText(" (");
            // Rounds to one decimal: 12.345 gives Math.round(123.45f) = 123, and 123 / 10.0f =
            // 12.3.
            final float distCm = Math.round(dist * 10) / 10.0f;
            builder.writeObject(distCm);
            builder.writeText(" cm)");
        }
    }

    private static void appendWaitEntry(final ItemWriter builder,
            final CarPosition route) {
        // Example: a duration of 2500 becomes 2.5, followed by the s suffix. Nothing is written
        // between the label and the number.
        final double time = route.getDuration() / 1000.0;
        builder.newLine();
        builder.writeText(WAIT_LABEL);
        builder.writeObject(time);
        builder.writeText(" s");
    }

}
// class GroupTile
