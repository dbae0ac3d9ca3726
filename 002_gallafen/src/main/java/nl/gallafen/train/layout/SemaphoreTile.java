package nl.gallafen.train.layout;

import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.view.BoardView;
import nl.gallafen.train.view.SemaphoreView;
import nl.gallafen.train.view.ViewContainer;

/**
 * Semaphore tile showing its attached signal.
 */
public final class SemaphoreTile extends SignalItem implements Editable, SwitchableTile {


    /**
     * Creates new, default {@link SemaphoreTile} semaphore in "generic" mode.
     */
    public SemaphoreTile() {
        // The plain constructor uses the general context.
        this(SymbolKind.GENERAL);
    }

    /**
     * Creates new SemaphoreTile of the specified context.
     *
     * @param context Context of the semaphore.
     */
    public SemaphoreTile(SymbolKind context) {
        super(context);
    }

    /**
     * Creates new {@link SemaphoreTile} as a clone of the specified instance.
     *
     * @param semaphore {@link SemaphoreTile} to make a clone of.
     */
    protected SemaphoreTile(SemaphoreTile semaphore) {
        super(semaphore);
    }

    @Override
    public SemaphoreTile copy() {
        // copy goes through the copy constructor so the context and signal are kept.
        return new SemaphoreTile(this);
    }

    public SemaphoreView createView(ViewContainer item) {
        SemaphoreView v = new SemaphoreView(getTileX(), getTileY(), getOrientation2(), getSide(), (BoardView) item,
                getAspect());
        // The signal is set after construction; the constructor takes only the context.
        v.setSignal(getPart());
        return v;
    }

    @Override
    public void draw(Painter g) {
        // // Draw tile graphics
        g.paintBlockSegment((SwitchableTile) this);
        // The signal is drawn over the tile graphics.
        drawSignal(g);
    }
}
