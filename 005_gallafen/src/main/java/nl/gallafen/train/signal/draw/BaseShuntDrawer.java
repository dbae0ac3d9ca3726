package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.ApproachAspect;
import nl.gallafen.train.model.Aspect2;

/**
 * Base for the heads that show an {@link ApproachAspect}. A subclass maps the aspects to lamps by
 * overriding drawApproachAspect, drawAspect or paintState (each runs the next); a head that maps
 * none shows its lamps dark.
 */
public abstract class BaseShuntDrawer extends TwoLampDrawer {

    /**
     * The bluish white of a lunar lamp.
     */
    public static final Color2 lunar = Color2.ofRgb(0xe0, 0xe8, 0xf0);

    @Override
    public final void drawAspectAny(final Canvas g, final Aspect2 aspect) {
        // Aspects of another kind fall back to ALL instead of failing.
        if (aspect instanceof ApproachAspect) {
            drawApproachAspect(g, (ApproachAspect) aspect);
        } else {
            drawApproachAspect(g, ApproachAspect.ALL);
        }
    }

    public void drawApproachAspect(final Canvas g, final ApproachAspect aspect) {
        drawAspect(g, aspect);
    }

    public void drawAspect(final Canvas g, final ApproachAspect aspect) {
        paintState(g, aspect);
    }

    public void paintState(final Canvas g, final ApproachAspect aspect) {
        g.setColor(lampOff);
        drawLamps(g);
    }
}
