/*
 * Holds the geometry shared by the two-lamp and three-lamp German painters: a rounded body, its
 * base line and four lamp discs at the corners of a rectangle. It also gives the width and height
 * derived from that geometry. It draws nothing itself. Subclasses supply paint and choose which of
 * the protected lamp shapes to fill.
 */
package nl.gallafen.train.swing.signal.german;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

public abstract class SignalShapeBase extends AbstractMainSignalPainter {

    /**
     * In SCALE units the body spans ±0.22 by ±0.4, and the lamp centres sit at (±0.1, ±0.28) with
     * radius 0.08.
     */
    private static final float HALF_WIDTH = SCALE * 0.22f;
    private static final float HALF_HEIGHT = SCALE * 0.4f;
    private static final float CORNER_RADIUS = SCALE * 0.2f;
    private static final float LAMP_OFFSET_X = SCALE * 0.1f;
    private static final float LAMP_OFFSET_Y = SCALE * 0.28f;
    private static final float LAMP_RADIUS = SCALE * 0.08f;

    protected static final Shape BODY = new RoundRectangle2D.Float(
            -HALF_WIDTH, -HALF_HEIGHT,
            2 * HALF_WIDTH, 2 * HALF_HEIGHT,
            CORNER_RADIUS, CORNER_RADIUS);
    protected static final Shape BASE_LINE = new Line2D.Float(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
    protected static final Shape LEFT_TOP_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, -LAMP_OFFSET_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);
    protected static final Shape RIGHT_TOP_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - LAMP_RADIUS, -LAMP_OFFSET_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);
    protected static final Shape LEFT_BOTTOM_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, LAMP_OFFSET_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);
    protected static final Shape RIGHT_BOTTOM_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - LAMP_RADIUS, LAMP_OFFSET_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);

    @Override
    public double getWidth() {
        // Gives 0.44 SCALE plus one; the height below is 0.8 SCALE plus one.
        return 2 * HALF_WIDTH + 1;
    }

    @Override
    public double getHeight() {
        return 2 * HALF_HEIGHT + 1;
    }

}
