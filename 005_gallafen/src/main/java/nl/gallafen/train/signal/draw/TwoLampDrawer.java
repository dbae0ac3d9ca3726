package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;

/**
 * Base for the lamp heads of two (or three) lamps. drawHead runs paintSignal, which runs draw,
 * which runs drawBody, so a subclass may hook in at any of these levels; the lamps are drawn
 * after the head.
 */
public abstract class TwoLampDrawer extends SignalElement {

    public static final Color2 red = Color2.ofRgb(0xd1, 0x20, 0x2b);
    public static final Color2 yellow = Color2.ofRgb(0xf0, 0xc0, 0x40);
    public static final Color2 green = Color2.ofRgb(0x00, 0x9a, 0x47);

    public static final Color2 COLOR_RED = red;
    public static final Color2 COLOR_GREEN = green;
    public static final Color2 COLOR_ORANGE = Color2.ofRgb(255, 125, 57);
    public static final Color2 COLOR_WHITE = Color2.WHITE;
    public static final Color2 COLOR_OFF = lampOff;
    public static final Color2 COLOR_BLACK = Color2.BLACK;

    protected static final double WIDTH = 7.56;
    protected static final double HEIGHT = 13.86;
    protected static final double HALF_WIDTH = WIDTH / 2;
    protected static final double HALF_HEIGHT = HEIGHT / 2;
    protected static final double LAMP_RADIUS = 1.68;
    /**
     * A hood rim is drawn this much outside its lamp.
     */
    protected static final double HOOD_MARGIN = 0.42;
    /**
     * Lamps of a two-lamp head sit at ±LAMP_STEP on the y axis; the lamps of a three-lamp head
     * sit at ±LAMP_STEP on both axes.
     */
    protected static final double LAMP_STEP = 2.1;
    protected static final double MAST_WIDTH = 1.26;
    protected static final double MAST_LENGTH = 3.78;

    @Override
    public double getWidth() {
        return WIDTH;
    }

    @Override
    public double getHeight() {
        return HEIGHT;
    }

    @Override
    public void drawHead(final Canvas g, final boolean withMidBar) {
        paintSignal(g, withMidBar);
    }

    public void paintSignal(final Canvas g, final boolean withDetail) {
        draw(g, withDetail);
    }

    public void draw(final Canvas g, final boolean full) {
        drawBody(g, full);
    }

    public void drawBody(final Canvas g, final boolean detail) {
        drawStructure(g, detail);
        drawHousing(g);
    }

    /**
     * The post under the head, with the foot line when {@code full} is set.
     */
    protected final void drawStructure(final Canvas g, final boolean full) {
        drawMast(g);
        if (full) {
            drawMastBase(g);
        }
    }

    /**
     * The rounded housing that holds the lamps.
     */
    protected final void drawHousing(final Canvas g) {
        g.setColor(headColor);
        g.fillRoundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, HALF_WIDTH);
    }

    protected final void drawMast(final Canvas g) {
        g.setColor(headColor);
        g.fillRect(-MAST_WIDTH / 2, HALF_HEIGHT, MAST_WIDTH, MAST_LENGTH);
    }

    protected final void drawMastBase(final Canvas g) {
        g.setColor(headColor);
        g.line(-HALF_WIDTH, HALF_HEIGHT + MAST_LENGTH, HALF_WIDTH, HALF_HEIGHT + MAST_LENGTH);
    }

    /**
     * The housing, with a line along its bottom edge when the block is occupied.
     */
    protected final void drawBase(final Canvas g, final boolean occupied) {
        drawHousing(g);
        if (occupied) {
            g.setColor(COLOR_BLACK);
            g.line(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
        }
    }

    /**
     * A black frame around the housing.
     */
    protected final void drawBvFrame(final Canvas g) {
        g.setColor(COLOR_BLACK);
        g.drawRoundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, HALF_WIDTH);
    }

    // Hood rims of the two lamps of a two-lamp head.

    protected final void drawUpperHead(final Canvas g) {
        g.setColor(COLOR_BLACK);
        g.drawCircle(0, -LAMP_STEP, LAMP_RADIUS + HOOD_MARGIN);
    }

    protected final void drawLowerHead(final Canvas g) {
        g.setColor(COLOR_BLACK);
        g.drawCircle(0, LAMP_STEP, LAMP_RADIUS + HOOD_MARGIN);
    }

    // Rims of the three lamp positions of a three-lamp head, drawn in the current colour.

    protected static final void drawTopLamp(final Canvas g) {
        g.drawCircle(-LAMP_STEP, -LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawMidLamp(final Canvas g) {
        g.drawCircle(LAMP_STEP, -LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawBottomLamp(final Canvas g) {
        g.drawCircle(-LAMP_STEP, LAMP_STEP, LAMP_RADIUS);
    }

    // The lamps of a three-lamp head, filled in the current colour.

    protected static final void drawLeftLamp(final Canvas g) {
        g.fillCircle(-LAMP_STEP, -LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawRightLamp(final Canvas g) {
        g.fillCircle(LAMP_STEP, -LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawBottomLeftLamp(final Canvas g) {
        g.fillCircle(-LAMP_STEP, LAMP_STEP, LAMP_RADIUS);
    }

    // The lamps of a two-lamp head, filled in the current colour.

    protected static final void drawUpperLamp(final Canvas g) {
        g.fillCircle(0, -LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawLowerLamp(final Canvas g) {
        g.fillCircle(0, LAMP_STEP, LAMP_RADIUS);
    }

    /**
     * Both lamps of a two-lamp head in the current colour.
     */
    protected static final void drawLamps(final Canvas g) {
        drawUpperLamp(g);
        drawLowerLamp(g);
    }
}
