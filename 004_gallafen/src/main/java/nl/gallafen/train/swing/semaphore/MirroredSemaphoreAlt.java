/*
 * A variant of the mirrored semaphore that uses only three of the five lamp positions: top left,
 * lower left and top right. The upper-left and bottom-left lamps are never filled, so those spots
 * keep the body's outline paint. Mirroring works as in MirroredSemaphore, with the scale left on
 * g2d.
 */
package nl.gallafen.train.swing.semaphore;

import java.awt.Graphics2D;

import nl.gallafen.train.model.SignalAspect4;
import nl.gallafen.train.swing.render.SymbolStyle;

public class MirroredSemaphoreAlt extends BaseSemaphore {

    private final boolean mirrored;

    public MirroredSemaphoreAlt(boolean flip) {
        super();
        this.mirrored = flip;
    }

    @Override
    public void paintAspect(Graphics2D g2d, SymbolStyle style, SignalAspect4 aspect) {
        // Mirror horizontally around the symbol's origin
        if (mirrored) {
            g2d.scale(-1, 1);
        }

        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(outline);
        switch (aspect) {
            // GR and GG both show only the green top-left lamp.
            case GR, GG -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
            }
            case GRGH -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(yellow);
                g2d.fill(topRightLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(lowerLeftLamp);
            }
            case GRGV -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(yellow);
                g2d.fill(lowerLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topRightLamp);
            }
            // R, RMW and GGVW all show yellow on the top-right and lower-left lamps; this class
            // never draws red or white.
            case R, RMW, GGVW -> {
                g2d.setPaint(yellow);
                g2d.fill(topRightLamp);
                g2d.fill(lowerLeftLamp);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLeftLamp);
            }
            // ALL shows green and two yellows, since red and white have no lamp here.
            case ALL -> {
                g2d.setPaint(green);
                g2d.fill(topLeftLamp);
                g2d.setPaint(yellow);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
            }
            // NONE and any value not listed fill all three lamps with the warning paint.
            default -> {
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(topLeftLamp);
                g2d.fill(lowerLeftLamp);
                g2d.fill(topRightLamp);
            }
        }
    }

}
