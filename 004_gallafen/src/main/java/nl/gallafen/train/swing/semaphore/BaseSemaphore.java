/*
 * Base for semaphore symbols with five lamp positions in an upside-down L body: four lamps in a
 * left column and one on an arm reaching right at the top. The body outline and lamp shapes are
 * static, built once from baseSize and exposed to subclasses. paint turns the incoming SignalRules
 * into a SignalAspect4 and hands it to paintAspect. paintAspect draws nothing here, so subclasses
 * override it to do the drawing.
 */
package nl.gallafen.train.swing.semaphore;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;

import nl.gallafen.train.model.SignalAspect4;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.swing.render.SymbolStyle;
import nl.gallafen.train.swing.render.signal.SignalPainter;

abstract public class BaseSemaphore extends SignalPainter {
    public static final Paint red = new Color(0xe3, 0x2b, 0x26);
    public static final Paint green = new Color(0x00, 0x8a, 0x53);
    public static final Paint yellow = new Color(0xfe, 0xcc, 0x11);
    public static final Paint white = new Color(0xff, 0xff, 0xff);
    /**
     * Measured in units of 0.09 × baseSize: the lamp radius is 0.9, the half-width 4 and the
     * half-height 5, so the body spans x -4..4 and y -5..5.
     */
    private static final float unit = baseSize * 0.09F;
    private static final float lampRadius = 0.9F * unit;
    private static final float armLength = 3F * unit;
    private static final float halfSpacing = 2F * unit;
    private static final float lampMargin = 2F * unit;
    private static final float halfWidth = halfSpacing + lampMargin;
    private static final float halfHeight = armLength + lampMargin;
    protected static final Shape outline;
    protected static final Shape topRightLamp;
    protected static final Shape topLeftLamp;
    protected static final Shape upperLeftLamp;
    protected static final Shape lowerLeftLamp;
    protected static final Shape bottomLeftLamp;

    static {
        // Traced in units: the path starts at (1, 1), runs down the column's right side to y = 5,
        // crosses the rounded bottom to x = -4, climbs to y = -5, runs right along the top to x =
        // 4, drops to about y = -1, and closes back at (1, 1). The result is a column 5 units wide
        // with a top arm reaching right to x = 4.
        GeneralPath shape = new GeneralPath();
        shape.moveTo(unit, unit);
        shape.lineTo(unit, halfHeight - lampMargin);
        shape.quadTo(unit, halfHeight, unit - lampMargin, halfHeight);
        shape.lineTo(-halfWidth + lampMargin, halfHeight);
        shape.quadTo(-halfWidth, halfHeight, -halfWidth, halfHeight - lampMargin);
        shape.lineTo(-halfWidth, -halfHeight + lampMargin);
        shape.quadTo(-halfWidth, -halfHeight, -halfWidth + lampMargin, -halfHeight);
        shape.lineTo(halfWidth - lampMargin, -halfHeight);
        shape.quadTo(halfWidth, -halfHeight, halfWidth, -halfHeight + lampMargin);
        shape.lineTo(halfWidth, -unit - lampMargin);
        shape.quadTo(halfWidth, -unit * 2F, halfWidth - unit, -unit);
        shape.closePath();
        outline = shape;

        // This is the only lamp right of the column, at (2, -3) units in the top arm; the other
        // four lie on x = -2 at y = -3, -1, 1 and 3.
        topRightLamp = new Ellipse2D.Float(
                halfSpacing - lampRadius , -armLength - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
        topLeftLamp = new Ellipse2D.Float(
                -halfSpacing - lampRadius,  -armLength - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
        upperLeftLamp = new Ellipse2D.Float(
                -halfSpacing - lampRadius,  -unit - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
        lowerLeftLamp = new Ellipse2D.Float(
                -halfSpacing - lampRadius, unit - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
        bottomLeftLamp = new Ellipse2D.Float(
                -halfSpacing - lampRadius, armLength - lampRadius,
                lampRadius * 2F, lampRadius * 2F
        );
    }

    @Override
    public double getWidth() {
        // 9 units wide plus 1; getHeight likewise gives 10 units plus 1.
        return 2F * halfWidth + 1;
    }

    @Override
    public double getHeight() {
        return 2F * halfHeight + 1;
    }

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, SignalRules aspect) {
        // When the style does not show aspects, every lamp is drawn lit
        SignalAspect4 shownAspect;
        if (!style.isLabelVisible()) {
            shownAspect = SignalAspect4.ALL;
        } else if (aspect instanceof SignalAspect4) {
            shownAspect = (SignalAspect4) aspect;
        } else {
            shownAspect = SignalAspect4.NONE;
        }

        paintAspect(g2d, style, shownAspect);
    }

    /**
     * The base version is empty and draws nothing, not even the outline, for any aspect.
     */
    public void paintAspect(Graphics2D g2d, SymbolStyle style, SignalAspect4 aspect) {
    }

}
