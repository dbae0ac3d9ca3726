package nl.gallafen.train.layout;

import nl.gallafen.text.Alignment;
import nl.gallafen.text.Direction;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.Turnout;

/**
 * Draws the name of the lane that a tile holds and keeps a listener on that lane, which must be
 * detached when the tile goes away.
 */
public final class OccupancyItem extends AbstractDrawable {
    private final LaneListener laneListener = new OccupancyLaneListener(this);
    private Turnout occupant;

    public OccupancyItem(final GroupTile host, final Direction orientation, final Alignment alignment,
            final float spacing) {
        super(host, orientation, alignment, spacing);
    }

    /**
     * Copy constructor: the copy listens to the same lane as the other one.
     */
    public OccupancyItem(final GroupTile host, final OccupancyItem other) {
        super(host, other);
        setOccupantSilently(other.occupant);
    }

    /**
     * Removes the listener from the lane; without this the lane keeps a reference to the tile.
     */
    public void detach() {
        if (this.occupant != null) {
            this.occupant.removeListener(this.laneListener);
        }
    }

    public Turnout getOccupant() {
        return this.occupant;
    }

    /**
     * Moves the listener to the new lane and tells the owner of the tile that it changed.
     */
    public void setOccupant(final Turnout occupant) {
        if (this.occupant != occupant) {
            setOccupantSilently(occupant);
            requestRefresh();
        }
    }

    /**
     * Moves the listener to the new lane without telling the owner of the tile.
     */
    public void setOccupantSilently(final Turnout occupant) {
        if (this.occupant != occupant) {
            if (this.occupant != null) {
                this.occupant.removeListener(this.laneListener);
            }
            this.occupant = occupant;
            if (occupant != null) {
                occupant.addListener(this.laneListener);
            }
        }
    }

    /**
     * Runs the task on the thread of the tile's owner.
     */
    void invokeLater(final Runnable task) {
        post(task);
    }

    /**
     * Only clears if the removed lane is still the one shown, so a late event cannot clear a newer
     * lane.
     */
    void onOccupantRemoved(final Turnout lane) {
        if (this.occupant == lane) {
            setOccupant(null);
        }
    }

    void refreshView() {
        requestRedraw();
    }

    /**
     * A new lane type may change how the tile is drawn, so the owner is told.
     */
    void onTypeChanged() {
        requestRefresh();
    }

    /**
     * Draws the name of the lane at the given point; without a lane nothing is drawn.
     */
    public void paint(final Painter painter, final Turnout lane, final double x, final double y) {
        moveTo(x, y);
        if (lane != null) {
            painter.paintLabel(lane.getName(), this, this.shape);
        }
    }
}
