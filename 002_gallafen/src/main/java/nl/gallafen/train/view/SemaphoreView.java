package nl.gallafen.train.view;

import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.TrackElement;

/**
 * The view of a semaphore tile: the context it was made for and the signal it shows.
 */
public final class SemaphoreView extends TileView {

    private final SymbolKind context;

    private TrackElement signal;

    public SemaphoreView(int tileX, int tileY, Direction orientation, Direction side, BoardView board,
            SymbolKind context) {
        super(tileX, tileY, orientation, side, board);
        this.context = context;
    }

    public SymbolKind getContext() {
        return context;
    }

    public TrackElement getSignal() {
        return signal;
    }

    public void setSignal(TrackElement signal) {
        this.signal = signal;
    }
}
