package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

/**
 * The view of a tile that shows the route of the train in its block.
 */
public final class SignalLogicView extends TileView {

    public SignalLogicView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }
}
