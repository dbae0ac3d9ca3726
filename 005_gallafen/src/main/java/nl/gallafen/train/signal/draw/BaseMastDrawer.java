package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.MastSignalAspect;

/**
 * Base for the mast signals: a board with an upper and a lower lamp pair and a lowest lamp on the
 * centre line. The subclass picks the colour of each group per aspect.
 */
public abstract class BaseMastDrawer {

    public static final Color2 COLOR_MAST_RED = Color2.ofRgb(234, 51, 35);
    public static final Color2 COLOR_MAST_GREEN = Color2.ofRgb(0, 253, 83);
    /**
     * Colour of a dark lamp.
     */
    public static final Color2 COLOR_BLACK = Color2.BLACK;

    protected static final double LAMP_RADIUS = 1.176;
    protected static final double LAMP_X = 1.47;
    protected static final double UPPER_Y = 1.47;
    protected static final double LOWER_Y = 4.41;
    protected static final double LOWEST_Y = 7.35;

    private final double width;
    private final double height;

    protected BaseMastDrawer(final double width, final double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * Draws the lamps for the aspect; an aspect of another kind, or null, is drawn as ALL.
     */
    public final void drawAspectAny(final Canvas g, final Aspect2 aspect) {
        if (aspect instanceof MastSignalAspect) {
            drawAspect(g, (MastSignalAspect) aspect);
        } else {
            drawAspect(g, MastSignalAspect.ALL);
        }
    }

    public abstract void drawAspect(Canvas g, MastSignalAspect aspect);

    // Each group is filled in the current colour.

    protected static final void drawUpperLamps(final Canvas g) {
        g.fillCircle(-LAMP_X, UPPER_Y, LAMP_RADIUS);
        g.fillCircle(LAMP_X, UPPER_Y, LAMP_RADIUS);
    }

    protected static final void drawLowerLamps(final Canvas g) {
        g.fillCircle(-LAMP_X, LOWER_Y, LAMP_RADIUS);
        g.fillCircle(LAMP_X, LOWER_Y, LAMP_RADIUS);
    }

    protected static final void drawLowestLamp(final Canvas g) {
        g.fillCircle(0, LOWEST_Y, LAMP_RADIUS);
    }
}
