package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

/**
 * The view of a plain track tile.
 */
public final class SimpleView extends TileView {

    public SimpleView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }
}
