/*
 * Draws a compact German signal symbol: a wide, flat rounded body with a base line and four small
 * lamps, three in a top row and one below on the left. The aspect switch splits the listed aspects
 * into a stop group, with the outer top lamps red, and a proceed group, with the centre and
 * lower-left lamps in BACKGROUND. Lamps not coloured take the style's warning paint.
 */
package nl.gallafen.train.swing.signal.german;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class FullSignalPainter extends AbstractMainSignalPainter {

    /**
     * In SCALE units the body spans ±0.22 by ±0.18, and every lamp has radius 0.05. The top row is
     * at y = -0.06 with x = -0.12, 0 and +0.12, and the lower lamp sits at (-0.12, +0.06).
     */
    private static final float HALF_WIDTH = SCALE * 0.22f;
    private static final float HALF_HEIGHT = SCALE * 0.18f;
    private static final float CORNER_RADIUS = SCALE * 0.25f;
    private static final float LAMP_OFFSET_X = SCALE * 0.12f;
    private static final float LAMP_OFFSET_Y = SCALE * 0.06f;
    private static final float LAMP_RADIUS = SCALE * 0.05f;

    private static final Shape BODY = new RoundRectangle2D.Float(
            -HALF_WIDTH, -HALF_HEIGHT,
            2 * HALF_WIDTH, 2 * HALF_HEIGHT,
            CORNER_RADIUS, CORNER_RADIUS);
    private static final Shape BASE_LINE = new Line2D.Float(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT );
    private static final Shape TOP_LEFT_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, -LAMP_OFFSET_Y - LAMP_RADIUS, 2f*LAMP_RADIUS, 2f*LAMP_RADIUS);
    private static final Shape TOP_RIGHT_LAMP = new Ellipse2D.Float(LAMP_OFFSET_X - LAMP_RADIUS, -LAMP_OFFSET_Y - LAMP_RADIUS, 2f*LAMP_RADIUS, 2f*LAMP_RADIUS);
    private static final Shape TOP_CENTER_LAMP = new Ellipse2D.Float(-LAMP_RADIUS, -LAMP_OFFSET_Y - LAMP_RADIUS, 2f*LAMP_RADIUS, 2f*LAMP_RADIUS);
    private static final Shape BOTTOM_LEFT_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_RADIUS, LAMP_OFFSET_Y - LAMP_RADIUS, 2f*LAMP_RADIUS, 2f*LAMP_RADIUS);

    @Override
    public double getWidth() {
        // Gives 0.44 SCALE plus one; the height below is 0.36 SCALE plus one.
        return 2 * HALF_WIDTH + 1;
    }

    @Override
    public double getHeight() {
        return 2 * HALF_HEIGHT + 1;
    }

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, GermanSignalAspect aspect) {
        // The body is filled before the lamps so they paint over it, and a null aspect makes the
        // switch below throw NullPointerException.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(BODY);
        g2d.draw(BASE_LINE);

        switch (aspect) {
            case HP0:
            case HP00:
            case SH0:
            case VR0:
                g2d.setPaint(RED);
                g2d.fill(TOP_LEFT_LAMP);
                g2d.fill(TOP_RIGHT_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(TOP_CENTER_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                break;

            // Every proceed-type aspect, HP0_SH1 included, uses the same picture: centre and
            // lower-left lamps in BACKGROUND, the outer top pair unlit.
            case HP1:
            case HP2:
            case SH1:
            case HP0_SH1:
            case VR1:
            case VR2:
                g2d.setPaint(BACKGROUND);
                g2d.fill(TOP_CENTER_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(TOP_LEFT_LAMP);
                g2d.fill(TOP_RIGHT_LAMP);
                break;

            // ALL draws the red pair together with the BACKGROUND pair, so none of the four lamps
            // keeps the warning paint.
            case ALL:
                g2d.setPaint(RED);
                g2d.fill(TOP_LEFT_LAMP);
                g2d.fill(TOP_RIGHT_LAMP);
                g2d.setPaint(BACKGROUND);
                g2d.fill(TOP_CENTER_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
                break;

            // Any aspect not listed leaves all four lamps in the warning paint.
            default:
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(TOP_LEFT_LAMP);
                g2d.fill(TOP_RIGHT_LAMP);
                g2d.fill(TOP_CENTER_LAMP);
                g2d.fill(BOTTOM_LEFT_LAMP);
        }
    }
}
