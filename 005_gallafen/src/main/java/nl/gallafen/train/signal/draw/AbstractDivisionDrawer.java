/*
 * Funnels any aspect into drawDivisionAspect: a DivisionAspect is passed through, and anything
 * else, including null because instanceof is false for it, is drawn as DivisionAspect.ALL.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.DivisionAspect;

/**
 * Base drawer for signals that show division aspects.
 */
public abstract class AbstractDivisionDrawer extends TwoLampDrawer {

    @Override
    public final void drawAspectAny(nl.gallafen.graphics.Canvas g, Aspect2 aspect) {
        if (aspect instanceof DivisionAspect) {
            drawDivisionAspect(g, (DivisionAspect) aspect);
        } else {
            drawDivisionAspect(g, DivisionAspect.ALL);
        }
    }

    public abstract void drawDivisionAspect(Canvas g, DivisionAspect aspect);
}
