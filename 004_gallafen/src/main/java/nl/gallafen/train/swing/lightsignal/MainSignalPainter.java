/*
 * Draws one light-signal symbol centred on the origin. The symbol has a body with one rounded
 * lower-left corner, a short stem below it and two lamps stacked on the vertical axis.
 * BaseSignalPainter hands over the aspect already narrowed, and the switch picks which lamp gets a
 * colour. Unlit lamps take the style's warning paint. All geometry sits in static shapes derived
 * from UNIT, so every instance draws the same figure and only the aspect changes what is filled.
 */
package nl.gallafen.train.swing.lightsignal;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

import nl.gallafen.train.model.DutchSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class MainSignalPainter extends BaseSignalPainter {

    /**
     * Every size below is a multiple of UNIT. In UNIT terms the body spans ±2 wide and ±3.5 high,
     * the lamp centres sit at y = -1.5 and +1.5, and the stem runs from y = 3.5 to 4.4.
     */
    private static final float UNIT = SCALE * 0.1f;
    private static final float LAMP_SIZE = UNIT * 0.9f;
    private static final float LAMP_OFFSET_Y = UNIT * 1.5f;
    private static final float LAMP_OFFSET_X = UNIT * 0.0f;
    private static final float BODY_INSET = UNIT * 2.0f;
    private static final float HALF_WIDTH = BODY_INSET;
    private static final float HALF_HEIGHT = LAMP_OFFSET_Y + BODY_INSET;

    private static final Shape BODY_SHAPE;
    static {
        GeneralPath body = new GeneralPath();
        body.moveTo(-HALF_WIDTH, -HALF_HEIGHT);
        body.lineTo(HALF_WIDTH, -HALF_HEIGHT);
        body.lineTo(HALF_WIDTH, HALF_HEIGHT);
        // Because HALF_WIDTH equals BODY_INSET, the bottom edge stops at x = 0. The quad curve
        // then bends toward the corner point up to (-HALF_WIDTH, HALF_HEIGHT - BODY_INSET), which
        // rounds only the lower-left corner.
        body.lineTo(-HALF_WIDTH + BODY_INSET, HALF_HEIGHT);
        body.quadTo(-HALF_WIDTH, HALF_HEIGHT, -HALF_WIDTH, HALF_HEIGHT - BODY_INSET);
        body.closePath();
        BODY_SHAPE = body;
    }

    /**
     * A line has no interior, so filling it paints nothing. It is therefore stroked with the
     * current stroke instead.
     */
    private static final Shape STEM_SHAPE = new Line2D.Float(0, HALF_HEIGHT, 0, HALF_HEIGHT + LAMP_SIZE);

    /**
     * LAMP_SIZE acts as the radius, since the bounding box is 2 * LAMP_SIZE square. With
     * LAMP_OFFSET_X at zero, the upper lamp covers y from -2.4 to -0.6 UNIT and stays clear of the
     * lower one.
     */
    private static final Shape UPPER_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_SIZE, -LAMP_OFFSET_Y - LAMP_SIZE, 2f*LAMP_SIZE, 2f*LAMP_SIZE);
    private static final Shape LOWER_LAMP = new Ellipse2D.Float(-LAMP_OFFSET_X - LAMP_SIZE, LAMP_OFFSET_Y - LAMP_SIZE, 2f*LAMP_SIZE, 2f*LAMP_SIZE);

    @Override
    public double getWidth() {
        // Gives a body width of 4 UNIT plus one; the height below is 7 UNIT plus one.
        return 2 * HALF_WIDTH + 1;
    }

    @Override
    public double getHeight() {
        return 2 * HALF_HEIGHT + 1;
    }

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, DutchSignalAspect aspect) {

        // The body is filled first so the lamp fills that follow lie on top of it.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(BODY_SHAPE);
        g2d.draw(STEM_SHAPE);

        switch (aspect) {

            case S201:
            case S202:
            case S206:
            case S209:
            case S210:
            case S212:
            case S214:
            case S216:
            case S217:
                g2d.setPaint(GREEN);
                g2d.fill(UPPER_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(LOWER_LAMP);
                break;

            case S215:
            case S215B:
            case S218:
            case S219:
                g2d.setPaint(YELLOW);
                g2d.fill(LOWER_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(UPPER_LAMP);
                break;

            case ALL:
                g2d.setPaint(YELLOW);
                g2d.fill(LOWER_LAMP);
                g2d.setPaint(GREEN);
                g2d.fill(UPPER_LAMP);
                break;

            // Covers NONE, which the base passes for a rules object that is not a
            // DutchSignalAspect, and every aspect not listed above. Both lamps are shown unlit.
            default:
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(UPPER_LAMP);
                g2d.fill(LOWER_LAMP);
        }
    }
}
