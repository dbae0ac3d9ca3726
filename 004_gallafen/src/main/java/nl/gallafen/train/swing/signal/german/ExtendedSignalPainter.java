/*
 * Draws a tall German main-signal symbol centred on the origin: a rounded body with a base line,
 * then lamp discs coloured according to the GermanSignalAspect. Each branch of paint fills the
 * same six lamp shapes, each with a signal colour, with BACKGROUND, or with the style's warning
 * paint when unlit. Sizes are fractions of SCALE. The shapes are protected static, so subclasses
 * can reuse them.
 */
package nl.gallafen.train.swing.signal.german;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class ExtendedSignalPainter extends AbstractMainSignalPainter {

    /**
     * In SCALE units the body spans ±0.22 wide and ±0.45 high. Large lamps have radius 0.08 and
     * sit at x = ±0.1, with the top row at y = -0.33, the upper row at -0.13 and the bottom row at
     * +0.33.
     */
    private static final float BODY_HALF_WIDTH = SCALE * 0.22f;
    private static final float BODY_HALF_HEIGHT = SCALE * 0.45f;
    private static final float CORNER_RADIUS = SCALE * 0.2f;
    private static final float LAMP_OFFSET_X = SCALE * 0.1f;
    private static final float LOWER_LAMP_Y = SCALE * 0.33f;
    private static final float UPPER_LAMP_Y = SCALE * 0.13f;
    private static final float MIDDLE_LAMP_Y = SCALE * 0.13f;
    /**
     * Small lamps use radius 0.05. The left one is centred at y = +0.13 through MIDDLE_LAMP_Y, and
     * the right one at y = +0.03 through this value.
     */
    private static final float LOWER_SMALL_LAMP_Y = SCALE * 0.03f;
    private static final float LAMP_RADIUS = SCALE * 0.08f;
    private static final float SMALL_LAMP_RADIUS = SCALE * 0.05f;

    /**
     * RoundRectangle2D takes the two CORNER_RADIUS values as arc width and height, so each corner
     * is rounded with an arc 0.2 SCALE across.
     */
    protected static final Shape BODY = new RoundRectangle2D.Float(
            -BODY_HALF_WIDTH, -BODY_HALF_HEIGHT,
            2 * BODY_HALF_WIDTH, 2 * BODY_HALF_HEIGHT,
            CORNER_RADIUS, CORNER_RADIUS);
    protected static final Shape BASE_LINE = new Line2D.Float(-BODY_HALF_WIDTH, BODY_HALF_HEIGHT, BODY_HALF_WIDTH, BODY_HALF_HEIGHT);

    /**
     * The TOP row reuses LOWER_LAMP_Y negated, which mirrors it above the BOTTOM row at y = -0.33
     * SCALE.
     */
    protected static final Shape TOP_LEFT_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, -LOWER_LAMP_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);
    protected static final Shape TOP_RIGHT_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - LAMP_RADIUS, -LOWER_LAMP_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);

    protected static final Shape BOTTOM_LEFT_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, LOWER_LAMP_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);
    protected static final Shape BOTTOM_RIGHT_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - LAMP_RADIUS, LOWER_LAMP_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);

    protected static final Shape UPPER_LEFT_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, -UPPER_LAMP_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);
    protected static final Shape UPPER_RIGHT_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - LAMP_RADIUS, -UPPER_LAMP_Y - LAMP_RADIUS, 2f * LAMP_RADIUS, 2f * LAMP_RADIUS);

    protected static final Shape MIDDLE_LEFT_SMALL_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - SMALL_LAMP_RADIUS, MIDDLE_LAMP_Y - SMALL_LAMP_RADIUS, 2f * SMALL_LAMP_RADIUS, 2f * SMALL_LAMP_RADIUS);
    protected static final Shape MIDDLE_RIGHT_SMALL_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - SMALL_LAMP_RADIUS, LOWER_SMALL_LAMP_Y - SMALL_LAMP_RADIUS, 2f * SMALL_LAMP_RADIUS, 2f * SMALL_LAMP_RADIUS);

    @Override
    public double getWidth() {
        // Gives 0.44 SCALE plus one; the height below is 0.9 SCALE plus one.
        return 2 * BODY_HALF_WIDTH + 1;
    }

    @Override
    public double getHeight() {
        return 2 * BODY_HALF_HEIGHT + 1;
    }

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, GermanSignalAspect aspect) {
        // Body and base line go down first in the outline paint, and each lamp fill afterwards
        // paints over them. The paint left on g2d is whatever the chosen case set last.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(BODY);
        g2d.draw(BASE_LINE);

        // An enum switch on a null aspect throws NullPointerException after the body is drawn but
        // before any lamp.
        switch (aspect) {

            // Both stop aspects light the upper pair red and leave the other four lamps in the
            // warning paint.
            case HP0:
            case HP00:
                g2d.setPaint(RED);
                g2d.fill(UPPER_LEFT_LAMP);
                g2d.fill(UPPER_RIGHT_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(MIDDLE_LEFT_SMALL_LAMP);
                g2d.fill(MIDDLE_RIGHT_SMALL_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                g2d.fill(TOP_LEFT_LAMP);
                break;

            case HP1:
                g2d.setPaint(GREEN);
                g2d.fill(TOP_LEFT_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(UPPER_LEFT_LAMP);
                g2d.fill(UPPER_RIGHT_LAMP);
                g2d.fill(MIDDLE_LEFT_SMALL_LAMP);
                g2d.fill(MIDDLE_RIGHT_SMALL_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                break;

            // HP2 adds the yellow bottom-left lamp to the green top-left one shown for HP1.
            case HP2:
                g2d.setPaint(YELLOW);
                g2d.fill(BOTTOM_LEFT_LAMP);
                g2d.setPaint(GREEN);
                g2d.fill(TOP_LEFT_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(UPPER_LEFT_LAMP);
                g2d.fill(UPPER_RIGHT_LAMP);
                g2d.fill(MIDDLE_LEFT_SMALL_LAMP);
                g2d.fill(MIDDLE_RIGHT_SMALL_LAMP);
                break;

            // Only the upper-left lamp is red here. The two small lamps are filled with BACKGROUND
            // and the remaining three are unlit.
            case HP0_SH1:
                g2d.setPaint(RED);
                g2d.fill(UPPER_LEFT_LAMP);
                g2d.setPaint(BACKGROUND);
                g2d.fill(MIDDLE_LEFT_SMALL_LAMP);
                g2d.fill(MIDDLE_RIGHT_SMALL_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(UPPER_RIGHT_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                g2d.fill(TOP_LEFT_LAMP);
                break;

            // ALL combines every coloured fill used above: a red upper pair, BACKGROUND small
            // lamps, yellow at bottom-left and green at top-left.
            case ALL:
                g2d.setPaint(RED);
                g2d.fill(UPPER_LEFT_LAMP);
                g2d.fill(UPPER_RIGHT_LAMP);
                g2d.setPaint(BACKGROUND);
                g2d.fill(MIDDLE_LEFT_SMALL_LAMP);
                g2d.fill(MIDDLE_RIGHT_SMALL_LAMP);
                g2d.setPaint(YELLOW);
                g2d.fill(BOTTOM_LEFT_LAMP);
                g2d.setPaint(GREEN);
                g2d.fill(TOP_LEFT_LAMP);
                break;

            // Any aspect not listed draws all six lamps unlit.
            default:
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(UPPER_LEFT_LAMP);
                g2d.fill(UPPER_RIGHT_LAMP);
                g2d.fill(MIDDLE_LEFT_SMALL_LAMP);
                g2d.fill(MIDDLE_RIGHT_SMALL_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                g2d.fill(TOP_LEFT_LAMP);
        }
    }
}
