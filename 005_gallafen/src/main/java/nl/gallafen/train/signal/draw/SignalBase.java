package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.RouteAspect;

/**
 * Base for the route signals: the subclass draws the structure and the lamps for a
 * {@link RouteAspect}; the side indicator for a diverging route is drawn here.
 */
public abstract class SignalBase {

    public static final Color2 CLEAR_COLOR = Color2.ofRgb(0, 138, 83);
    public static final Color2 CAUTION_COLOR = Color2.ofRgb(254, 204, 17);
    public static final Color2 DANGER_COLOR = Color2.ofRgb(227, 43, 38);
    /**
     * Colour of the side indicator when a diverging route is set.
     */
    public static final Color2 DIVERG_COLOR = Color2.WHITE;
    /**
     * A dark lamp: a shade lighter than the body so it stays visible on it.
     */
    public static final Color2 OFF_COLOR = Color2.DARK_GRAY;
    public static final Color2 BODY_COLOR = Color2.DARKER_GRAY;

    protected static final double WIDTH = 8.4;
    protected static final double INDICATOR_X = -1.68;
    protected static final double INDICATOR_RADIUS = 1.68;

    public double getWidth() {
        return WIDTH;
    }

    public abstract double getHeight();

    public abstract void drawStructure(Canvas g, boolean main);

    public abstract void drawAspect(Canvas g, RouteAspect aspect);

    /**
     * Draws the structure, then the lamps; an aspect of another kind, or null, is drawn as ALL.
     */
    public final void draw(final Canvas g, final boolean main, final Aspect2 aspect) {
        drawStructure(g, main);
        if (aspect instanceof RouteAspect) {
            drawAspect(g, (RouteAspect) aspect);
        } else {
            drawAspect(g, RouteAspect.ALL);
        }
    }

    /**
     * Draws the side indicator at the given position along the arm, in the current colour.
     */
    protected static void drawIndicator(final Canvas g, final double position) {
        g.circle(INDICATOR_X, position, INDICATOR_RADIUS);
    }
}
