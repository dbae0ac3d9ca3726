/*
 * Draws a three-lamp light signal symbol centred on the origin for a given aspect. The housing,
 * base bar and lamp shapes are built once in the static initializer from baseSize and shared by
 * every instance. getWidth and getHeight report the housing's extent. paint fills the housing in
 * the outline paint, then colours the lamps for the aspect and fills unlit ones with the style's
 * warning paint.
 */
package nl.gallafen.train.swing.lightsignal;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.RoundRectangle2D;

import nl.gallafen.train.model.DutchSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class LightSignal extends BaseSignalPainter {

    /**
     * Every size below is a multiple of this tenth of baseSize, so the whole symbol scales with
     * baseSize.
     */
    private static final float unit = baseSize * 0.1F;
    private static final float lampRadius = 0.9F * unit;
    private static final float postHeight = 2.5F * unit;
    /**
     * Zero, so all lamps share x = 0 and stack in one column.
     */
    private static final float centerX = 0F * unit;
    private static final float halfWidth = 2F * unit;
    private static final float halfLength = halfWidth;
    /**
     * 4.5 units: the 2.5-unit lamp offset plus 2 units, so the outer lamps (radius 0.9) end 1.1
     * units inside the housing's ends.
     */
    private static final float halfHeight = postHeight + halfWidth;
    private static final float lineHalfWidth = 1.5F * unit;
    private static final Shape housing;
    private static final Shape bar;
    private static final Shape redLamp;
    private static final Shape yellowLamp;
    private static final Shape greenLamp;

    static {
        // The corner arcs equal the full 4-unit width, so the top and bottom ends are semicircles.
        housing = new RoundRectangle2D.Float(
                -halfLength, -halfHeight,
                2F * halfLength, 2F * halfHeight,
                2F * halfWidth, 2F * halfWidth
        );

        // A 3-unit horizontal line lying along the housing's bottom edge at y = halfHeight.
        bar = new Line2D.Float(
                -lineHalfWidth, halfHeight,
                lineHalfWidth, halfHeight
        );

        // The red lamp is at y = +2.5 units, the yellow one at 0 and the green one at -2.5
        // units, since y grows downward.
        redLamp = new Ellipse2D.Float(
                centerX - lampRadius, postHeight - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
        yellowLamp = new Ellipse2D.Float(
                centerX - lampRadius,  -lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
        greenLamp = new Ellipse2D.Float(
                centerX - lampRadius,  -postHeight  - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
    }


    @Override
    public double getWidth() {
        // 2 × 2 units of housing plus 1; getHeight adds 1 to the 9-unit height in the same way.
        return 2F * halfLength + 1;
    }

    @Override
    public double getHeight() {
        return 2F * halfHeight + 1;
    }

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, DutchSignalAspect aspect) {
        // The housing is painted first so the lamp fills below land on top of it; the bar is
        // stroked with whatever stroke g2d already has.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(housing);
        g2d.draw(bar);

        // Every branch fills all three lamps once, so an unlit lamp shows the warning paint rather
        // than the housing colour. A null aspect makes this switch throw NullPointerException.
        switch (aspect) {
            case S201, S202, S206, S217 -> {
                g2d.setPaint(GREEN);
                g2d.fill(greenLamp);

                g2d.setPaint(style.getWarningPaint());
                g2d.fill(yellowLamp);
                g2d.fill(redLamp);
            }
            case S209, S210, S212, S214, S218, S219 -> {
                g2d.setPaint(YELLOW);
                g2d.fill(yellowLamp);

                g2d.setPaint(style.getWarningPaint());
                g2d.fill(greenLamp);
                g2d.fill(redLamp);
            }
            // S216 lights the middle lamp in white instead of yellow.
            case S216 -> {
                g2d.setPaint(WHITE);
                g2d.fill(yellowLamp);

                g2d.setPaint(style.getWarningPaint());
                g2d.fill(greenLamp);
                g2d.fill(redLamp);
            }
            case S215, S215B -> {
                g2d.setPaint(RED);
                g2d.fill(redLamp);

                g2d.setPaint(style.getWarningPaint());
                g2d.fill(greenLamp);
                g2d.fill(yellowLamp);
            }
            // ALL lights each lamp in its own colour.
            case ALL -> {
                g2d.setPaint(RED);
                g2d.fill(redLamp);

                g2d.setPaint(YELLOW);
                g2d.fill(yellowLamp);

                g2d.setPaint(GREEN);
                g2d.fill(greenLamp);
            }
            // Any other aspect lights no lamp, and all three take the warning paint.
            default -> {
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(greenLamp);
                g2d.fill(yellowLamp);
                g2d.fill(redLamp);
            }
        }
    }

}
