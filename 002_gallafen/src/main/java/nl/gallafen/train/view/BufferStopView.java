package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

/**
 * The view of a buffer stop.
 */
public final class BufferStopView extends TileView {

    public BufferStopView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }
}
