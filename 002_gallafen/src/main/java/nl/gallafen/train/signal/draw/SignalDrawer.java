package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.ShapeKind;
import nl.gallafen.train.model.Signal3;

/**
 * Symbol whose state is a {@link ShapeKind}.
 */
public abstract class SignalDrawer extends SymbolBase {

    /**
     * Draws the given state, or all aspects if it is no {@link ShapeKind}.
     */
    @Override
    public final void draw(Canvas canvas, Signal3 aspect) {
        // Any state that is no ShapeKind, null included, is drawn as ShapeKind.ALL.
        if (aspect instanceof ShapeKind) {
            drawAspect(canvas, (ShapeKind) aspect);
        } else {
            drawAspect(canvas, ShapeKind.ALL);
        }
    }

    /**
     * Draw aspect by kind.
     *
     * @param kind   aspect
     */
    public abstract void drawAspect(Canvas canvas, ShapeKind kind);
}
