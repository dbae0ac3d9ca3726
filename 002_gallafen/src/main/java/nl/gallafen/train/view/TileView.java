package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

/**
 * The view of one tile: its grid cell, its orientation and the side of the track it shows. A new
 * view adds itself to the board view it belongs to.
 */
public class TileView {

    private final int tileX;
    private final int tileY;
    private final Direction orientation;
    private final Direction side;
    private final BoardView board;

    public TileView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.orientation = orientation;
        this.side = side;
        this.board = board;
        if (board != null) {
            board.addView(this);
        }
    }

    public final int getTileX() {
        return tileX;
    }

    public final int getTileY() {
        return tileY;
    }

    public final Direction getOrientation() {
        return orientation;
    }

    public final Direction getSide() {
        return side;
    }

    public final BoardView getBoard() {
        return board;
    }
}
