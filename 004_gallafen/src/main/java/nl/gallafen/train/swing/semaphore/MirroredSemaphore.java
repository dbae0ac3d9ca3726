/*
 * Draws the five-lamp semaphore, optionally flipped left to right, using the shapes from
 * BaseSemaphore. The body is filled in the outline paint. Each aspect then lights its lamps in
 * red, green, yellow or white and fills the rest with the style's warning paint.
 */
package nl.gallafen.train.swing.semaphore;

import java.awt.Graphics2D;

import nl.gallafen.train.model.SignalAspect4;
import nl.gallafen.train.swing.render.SymbolStyle;

public class MirroredSemaphore extends BaseSemaphore {

    /**
     * Fixed at construction; when true, every paint is mirrored.
     */
    private final boolean mirrored;

    public MirroredSemaphore(boolean flip) {
        super();
        this.mirrored = flip;
    }

    @Override
    public void paintAspect(Graphics2D g2d, SymbolStyle style, SignalAspect4 aspect) {
        // Mirror horizontally around the symbol's origin
        if (mirrored) {
            // Negating x moves the top-right lamp to x = -2 and the lamp column to x = +2. The
            // scale is applied to g2d itself and stays in place after this method returns.
            g2d.scale(-1, 1);
        }

        // The body is filled first, so the lamp fills cover it.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(outline);
        // Every branch fills all five lamps once, so unlit positions show the warning paint rather
        // than the body colour. GR through RMW light the top-left lamp green or the upper-left
        // lamp red, and GRGH, GRGV and RMW each add one yellow or white lamp.
        switch (aspect) {
            case GR -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(upperLeftLamp);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);

                g2d.fill(bottomLeftLamp);
            }
            case GRGH -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(yellow);
                g2d.fill(topRightLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(upperLeftLamp);
                g2d.fill(lowerLeftLamp);
                g2d.fill(bottomLeftLamp);
            }
            case GRGV -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(yellow);
                g2d.fill(lowerLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(upperLeftLamp);
                g2d.fill(topRightLamp);
                g2d.fill(bottomLeftLamp);
            }
            case R -> {
                g2d.setPaint(red);
                g2d.fill(upperLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLeftLamp);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
                g2d.fill(bottomLeftLamp);
            }
            case RMW -> {
                g2d.setPaint(red);
                g2d.fill(upperLeftLamp);
                g2d.setPaint(white);
                g2d.fill(bottomLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLeftLamp);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
            }
            // GG lights two yellow lamps, top right and lower left, and no green one.
            case GG -> {
                g2d.setPaint(yellow);
                g2d.fill(topRightLamp);
                g2d.fill(lowerLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(upperLeftLamp);
                g2d.fill(topLeftLamp);
                g2d.fill(bottomLeftLamp);
            }
            case ALL -> {
                g2d.setPaint(red);
                g2d.fill(upperLeftLamp);
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(yellow);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
                g2d.setPaint(white);
                g2d.fill(bottomLeftLamp);
            }
            // NONE and any other value, such as GGVW, leave every lamp in the warning paint.
            default -> {
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(upperLeftLamp);
                g2d.fill(topLeftLamp);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
                g2d.fill(bottomLeftLamp);
            }
        }
    }

}
