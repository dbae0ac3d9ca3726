package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.DecouplerFeedbacks;

/**
 * The view of a signal tile and the signal it shows.
 */
public final class SignalView extends TileView {

    private DecouplerFeedbacks signal;

    public SignalView(int tileX, int tileY, Direction orientation, Direction side, BoardView board) {
        super(tileX, tileY, orientation, side, board);
    }

    public DecouplerFeedbacks getSignal() {
        return signal;
    }

    public void setSignal(DecouplerFeedbacks signal) {
        this.signal = signal;
    }
}
