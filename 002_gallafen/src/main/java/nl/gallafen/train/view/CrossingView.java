package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

/**
 * The view of a crossing tile; the shape is the direction of the crossing track.
 */
public final class CrossingView extends TileView {

    private final Direction shape;

    public CrossingView(int tileX, int tileY, Direction orientation, Direction shape, Direction side,
            BoardView board) {
        super(tileX, tileY, orientation, side, board);
        this.shape = shape;
    }

    public Direction getShape() {
        return shape;
    }
}
