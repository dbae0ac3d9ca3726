package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.DivisionAspect;

/**
 * Base for the heads that show a {@link DivisionAspect}.
 */
public abstract class AbstractBvDrawer extends TwoLampDrawer {

    @Override
    public final void drawAspectAny(final Canvas g, final Aspect2 aspect) {
        // Aspects of another kind fall back to ALL instead of failing.
        if (aspect instanceof DivisionAspect) {
            drawBvAspect(g, (DivisionAspect) aspect);
        } else {
            drawBvAspect(g, DivisionAspect.ALL);
        }
    }

    public abstract void drawBvAspect(Canvas g, DivisionAspect aspect);
}
