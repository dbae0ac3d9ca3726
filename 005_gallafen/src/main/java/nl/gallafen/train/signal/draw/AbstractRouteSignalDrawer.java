/*
 * Supplies red, amber, green and dark colours to route-aspect drawers and routes drawAspectAny to
 * drawRouteAspect, drawing RouteAspect.ALL for any value that is not a RouteAspect, null included.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.RouteAspect;

/**
 * Base drawer for signals that show route aspects.
 */
public abstract class AbstractRouteSignalDrawer extends SignalElement {
    public static final Color2 red = Color2.ofRgb(0xd1, 0x20, 0x2b);
    public static final Color2 amber = Color2.ofRgb(0xf0, 0xc0, 0x40);
    public static final Color2 green = Color2.ofRgb(0x00, 0x9a, 0x47);
    public static final Color2 dark = Color2.DARK_GRAY;

    @Override
    public final void drawAspectAny(nl.gallafen.graphics.Canvas g, Aspect2 aspect) {
        if (aspect instanceof RouteAspect) {
            drawRouteAspect(g, (RouteAspect) aspect);
        } else {
            drawRouteAspect(g, RouteAspect.ALL);
        }
    }


    /**
     * drawAspectAny only passes RouteAspect values, but the implementation shown switches on the
     * enum, so a direct call with null throws NullPointerException.
     */
    public abstract void drawRouteAspect(Canvas g, RouteAspect aspect);

}
