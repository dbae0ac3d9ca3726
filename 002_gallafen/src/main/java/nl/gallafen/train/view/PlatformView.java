package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

/**
 * The view of a platform tile.
 */
public final class PlatformView extends TileView {

    public PlatformView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }
}
