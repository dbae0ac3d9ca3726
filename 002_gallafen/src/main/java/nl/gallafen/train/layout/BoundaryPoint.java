package nl.gallafen.train.layout;

import nl.gallafen.train.item.Direction;

/**
 * A point on the edge of a turntable, transfer table or shift table from which the route search
 * goes on. The table places it on one of its anchors; the point itself is never drawn.
 */
public final class BoundaryPoint extends AbstractTrackPiece implements BoundaryListener {

    private int boundaryIndex = -1;

    private boolean queued;
    private boolean highlight;

    public BoundaryPoint() {
    }

    public BoundaryPoint(final Direction side) {
        super(side);
    }

    private BoundaryPoint(final BoundaryPoint other) {
        super(other);
        this.boundaryIndex = other.boundaryIndex;
        this.queued = other.queued;
    }

    public BoundaryPoint copy() {
        return new BoundaryPoint(this);
    }

    @Override
    public void setBoundaryIndex(final int boundaryIndex) {
        this.boundaryIndex = boundaryIndex;
    }

    /**
     * The direction the anchor faces becomes the side of the point.
     */
    @Override
    public void setDirection(final Direction direction) {
        setSide(direction);
    }

    @Override
    public void setQueued(final boolean isQueuedAction) {
        this.queued = isQueuedAction;
    }

    @Override
    public void draw(final Painter painter) {
    }

    @Override
    public void setHighlight(final boolean highlight) {
        this.highlight = highlight;
    }
}
