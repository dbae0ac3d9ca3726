/*
 * Draws a route signal symbol: a tapered blade with a bar beneath it and three lamps, one above
 * the origin and two below it to the left and right. As in LightSignal, the shapes are built once
 * statically from baseSize, and getWidth and getHeight return totalWidth and totalHeight plus one.
 * paint fills the body in the outline paint before colouring the lamps for the aspect.
 */
package nl.gallafen.train.swing.lightsignal;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

import nl.gallafen.train.model.DutchSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class RouteSignal extends BaseSignalPainter {

    /**
     * unit is 0.11 × baseSize; lamps have a radius of 0.8 units and the side lamps sit 1.5 units
     * left and right of centre.
     */
    private static final float unit = baseSize * 0.11F;
    private static final float lampRadius = 0.8F * unit;
    private static final float armLength = 1.5F * unit;
    private static final float offsetY = baseSize * 0.08F;
    private static final float thickness = baseSize * 0.007F;
    private static final float bodyHeight = baseSize * 0.23F;
    private static final float bodyWidth = bodyHeight * 2F;
    /**
     * These are fractions of bodyWidth and bodyHeight that place the blade's side curves. Each
     * side starts at 0.6 × bodyWidth on y = 0 and bends through a control point at 0.8 of both
     * dimensions down to the arm end.
     */
    private static final float taperLow = 0.6F;
    private static final float taperHigh = 0.8F;
    private static final float barWidth = baseSize * 0.07F;
    /**
     * Two arm lengths, two lamp radii and two thicknesses; with baseSize as b, this is 2 × (0.165
     * + 0.088 + 0.007) b = 0.52 b.
     */
    private static final float totalWidth = 2F * (armLength + lampRadius + thickness);
    private static final float totalHeight = 2F * (offsetY + lampRadius + thickness + barWidth);

    private static final Shape bar;
    private static final Shape blade;
    private static final Shape topLamp;
    private static final Shape leftLamp;
    private static final Shape rightLamp;

    static {
        // The path is mirror-symmetric about x = 0. The sides curve from the arm ends at y =
        // bodyHeight up to ±0.6 bodyWidth at y = 0, then slope inward to a peak whose control
        // point is at -1.2 bodyHeight.
        GeneralPath bladePath = new GeneralPath();
        bladePath.moveTo(taperLow * bodyWidth, 0);
        bladePath.quadTo(taperHigh * bodyWidth, taperHigh * bodyHeight, armLength, bodyHeight);
        bladePath.lineTo(-armLength, bodyHeight);
        bladePath.quadTo(-taperHigh * bodyWidth, taperHigh * bodyHeight, -taperLow * bodyWidth, 0);
        bladePath.lineTo(-0.25F * bodyWidth, -0.75F * bodyHeight);
        bladePath.quadTo(0, -1.2F * bodyHeight, 0.25F * bodyWidth, -0.75F * bodyHeight);
        bladePath.closePath();

        // Shifting the blade up by thickness puts its bottom edge at bodyHeight - thickness, which
        // is exactly where the bar's top edge starts.
        blade = AffineTransform.getTranslateInstance(0, -thickness).createTransformedShape(bladePath);

        bar = new Rectangle2D.Float(
                -barWidth, bodyHeight - thickness,
                2F * barWidth, barWidth
        );

        // The top lamp sits offsetY above the origin; the two side lamps sit offsetY below it.
        topLamp = new Ellipse2D.Float(
                -lampRadius, -offsetY - lampRadius,
                2F * lampRadius, 2F * lampRadius
        );
        leftLamp = new Ellipse2D.Float(
                -armLength - lampRadius,  offsetY - lampRadius,
                2F * lampRadius, 2F * lampRadius
        );
        rightLamp = new Ellipse2D.Float(
                armLength - lampRadius,  offsetY - lampRadius,
                2F * lampRadius, 2F * lampRadius
        );
    }

    @Override
    public double getWidth() {
        return totalWidth + 1;
    }

    @Override
    public double getHeight() {
        return totalHeight + 1;
    }

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, DutchSignalAspect aspect) {
        // The blade and bar are filled first, so the lamps painted next appear on top of them.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(blade);
        g2d.fill(bar);

        // Green shows on the top lamp, yellow on the right and red on the left, and S216 uses
        // white on the top lamp. Every branch fills all three lamps, the unlit ones with the
        // warning paint, and a null aspect throws NullPointerException.
        switch (aspect) {
            case S201, S202, S206, S217 -> {
                g2d.setPaint(GREEN);
                g2d.fill(topLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(rightLamp);
                g2d.fill(leftLamp);
            }
            case S209, S210, S212, S214, S218, S219 -> {
                g2d.setPaint(YELLOW);
                g2d.fill(rightLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLamp);
                g2d.fill(leftLamp);
            }
            case S216 -> {
                g2d.setPaint(WHITE);
                g2d.fill(topLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(rightLamp);
                g2d.fill(leftLamp);
            }
            case S215, S215B -> {
                g2d.setPaint(RED);
                g2d.fill(leftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLamp);
                g2d.fill(rightLamp);
            }
            case ALL -> {
                g2d.setPaint(RED);
                g2d.fill(leftLamp);

                g2d.setPaint(YELLOW);
                g2d.fill(rightLamp);

                g2d.setPaint(GREEN);
                g2d.fill(topLamp);
            }
            default -> {
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLamp);
                g2d.fill(rightLamp);
                g2d.fill(leftLamp);
            }
        }
    }

}
