package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;

public final class BufferStopView extends TileView {

    public BufferStopView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }
}
