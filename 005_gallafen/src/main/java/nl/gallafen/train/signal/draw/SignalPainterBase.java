package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.SignalAspect3;

/**
 * Base for the FB signals with five lamp positions: three lamps stacked on the head, one beside
 * them and one on the mast head. The subclass paints the body and then the lamps for an aspect.
 */
public abstract class SignalPainterBase {

    public static final Color2 colorCaution = Color2.ofRgb(255, 125, 57);
    public static final Color2 colorProceed = Color2.ofRgb(0, 253, 83);
    /**
     * A dark lamp: a shade lighter than the body so it stays visible on it.
     */
    public static final Color2 COLOR_OFF = Color2.DARK_GRAY;
    public static final Color2 BODY_COLOR = Color2.DARKER_GRAY;

    protected static final double WIDTH = 10.08;
    protected static final double HEIGHT = 16.8;
    protected static final double HEAD_WIDTH = 5.04;
    protected static final double LAMP_RADIUS = 1.68;
    /**
     * Vertical distance between the stacked lamps.
     */
    protected static final double LAMP_STEP = 4.2;
    protected static final double SIDE_X = 3.78;

    public double getWidth() {
        return WIDTH;
    }

    public double getHeight() {
        return HEIGHT;
    }

    /**
     * Draws the signal, then the lamps for the aspect; a null aspect is drawn as ALL.
     */
    public final void paint(final Canvas g, final boolean withDetail, final SignalAspect3 aspect) {
        paintSignal(g, withDetail);
        paintAspect(g, aspect != null ? aspect : SignalAspect3.ALL);
    }

    public abstract void paintSignal(Canvas g, boolean withDetail);

    public abstract void paintAspect(Canvas g, SignalAspect3 aspect);

    /**
     * The head that holds the three stacked lamps.
     */
    protected final void drawBody(final Canvas g) {
        g.setColor(BODY_COLOR);
        g.fillRoundRect(-HEAD_WIDTH / 2, -HEIGHT / 2, HEAD_WIDTH, HEIGHT, HEAD_WIDTH / 2);
    }

    /**
     * The arm that holds the side lamp.
     */
    protected final void drawDetail(final Canvas g) {
        g.setColor(BODY_COLOR);
        g.fillRect(0, -LAMP_RADIUS, SIDE_X + LAMP_RADIUS, 2 * LAMP_RADIUS);
    }

    // Each lamp is filled in the current colour.

    protected static final void drawTopLamp(final Canvas g) {
        g.fillCircle(0, -LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawMiddleLamp(final Canvas g) {
        g.fillCircle(0, 0, LAMP_RADIUS);
    }

    protected static final void drawLowerLamp(final Canvas g) {
        g.fillCircle(0, LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawSideLamp(final Canvas g) {
        g.fillCircle(SIDE_X, 0, LAMP_RADIUS);
    }

    protected static final void drawMastHead(final Canvas g) {
        g.fillCircle(0, HEIGHT / 2 + LAMP_RADIUS, LAMP_RADIUS);
    }
}
