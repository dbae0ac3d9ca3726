/*
 * Draws an aspect symbol: a ShapeAspect is drawn as given, and any other aspect, including null,
 * falls back to ShapeAspect.ALL, so drawAspect always gets a ShapeAspect.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect;
import nl.gallafen.train.model.ShapeAspect;

public abstract class AspectShapeDrawer extends SymbolBase {

    @Override
    public final void draw(final Canvas p, final Aspect state) {
        if ( state instanceof ShapeAspect ) {
            drawAspect(p, (ShapeAspect) state);
        }
        else {
            drawAspect(p, ShapeAspect.ALL);
        }
    }

    public abstract void drawAspect(Canvas p, ShapeAspect state);

}
