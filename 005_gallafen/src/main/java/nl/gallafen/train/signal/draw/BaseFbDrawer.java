package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.SignalAspect3;

/**
 * Base for the FB signal drawings: the subclass gives the body and the lamps for each aspect,
 * and this class draws them in that order so the lamps land on top of the body.
 */
public abstract class BaseFbDrawer {

    public static final Color2 COLOR_FB_RED = Color2.ofRgb(234, 51, 35);
    public static final Color2 COLOR_FB_GREEN = Color2.ofRgb(0, 253, 83);
    public static final Color2 COLOR_FB_ORANGE = Color2.ofRgb(255, 125, 57);
    /**
     * Colour of a dark lamp.
     */
    public static final Color2 COLOR_BLACK = Color2.BLACK;
    /**
     * The body is a shade lighter than a dark lamp, so dark lamps stay visible on it.
     */
    public static final Color2 BODY_COLOR = Color2.DARKER_GRAY;

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract void drawBody(Canvas g, boolean occupied);

    public abstract void drawAspect(Canvas g, SignalAspect3 aspect);

    /**
     * Draws the body and then the lamps; a null aspect is drawn as ALL.
     */
    public final void draw(final Canvas g, final boolean occupied, final SignalAspect3 aspect) {
        drawBody(g, occupied);
        drawAspect(g, aspect != null ? aspect : SignalAspect3.ALL);
    }
}
