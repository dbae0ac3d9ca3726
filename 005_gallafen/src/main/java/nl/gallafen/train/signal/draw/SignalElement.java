package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Aspect2;

/**
 * A signal head drawn around the origin: first the head, then the lamps for an aspect.
 */
public abstract class SignalElement {

    /**
     * Colour of the head that holds the lamps.
     */
    public static final Color2 headColor = Color2.DARKER_GRAY;
    /**
     * Colour of a dark lamp; a shade lighter than the head so it stays visible on it.
     */
    public static final Color2 lampOff = Color2.DARK_GRAY;

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract void drawHead(Canvas g, boolean withMidBar);

    /**
     * Draws the lamps for the aspect; an aspect of a kind the head does not show is drawn as ALL.
     */
    public abstract void drawAspectAny(Canvas g, Aspect2 aspect);

    /**
     * Draws the head and then the lamps, so the lamps land on top of it.
     */
    public final void draw(final Canvas g, final boolean withMidBar, final Aspect2 aspect) {
        drawHead(g, withMidBar);
        drawAspectAny(g, aspect);
    }
}
