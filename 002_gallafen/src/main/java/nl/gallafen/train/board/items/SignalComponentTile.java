package nl.gallafen.train.board.items;

import nl.gallafen.train.layout.Editable;
import nl.gallafen.train.layout.Painter;
import nl.gallafen.train.layout.SignalItem;
import nl.gallafen.train.layout.SwitchableTile;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.SemaphoreView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Signal tile that shows only the signal drawing, without a piece of track under it.
 */
public final class SignalComponentTile extends SignalItem implements Editable, SwitchableTile {

    /**
     * Creates new {@link SignalComponentTile} of the specified context.
     *
     * @param context Context of the signal.
     */
    public SignalComponentTile(SymbolKind context) {
        super(context);
    }

    /**
     * Creates new {@link SignalComponentTile} as a clone of the specified instance.
     *
     * @param tile {@link SignalComponentTile} to make a clone of.
     */
    protected SignalComponentTile(SignalComponentTile tile) {
        super(tile);
    }

    @Override
    public SignalComponentTile copy() {
        return new SignalComponentTile(this);
    }

    public SemaphoreView createView(ViewContainer item) {
        SemaphoreView v = new SemaphoreView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item,
                getAspect());
        v.setSignal(getPart());
        return v;
    }

    @Override
    public void draw(Painter g) {
        drawSignal(g);
    }
}
