/*
 * Draws a dwarf signal: a square body with one corner cut away and three small lamps, lit
 * according to the aspect. drawLamp paints the body in COLOR_ON. drawAspect repaints all three
 * lamps in every branch, each either white or COLOR_OFF, so no lamp keeps the color of a previous
 * aspect.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

public final class DwarfSignalDrawer extends AbstractAspectDrawer {
    private static final double bodyHalfW = 4.62;
    private static final double bodyHalfH = 4.62;
    private static final double bodyDiagonal = 5.880000000000001;
    private static final double ledInset = 1.2600000000000007;
    private static final double ledInsetY = 1.2600000000000007;
    private static final double bevelHeight = 1.05;
    private static final double lampOffsetX = 2.3100000000000005;
    private static final double lampOffsetY = 2.3100000000000005;
    private static final double frameWidth = 9.24;
    private static final double frameHeight = 9.24;

    /**
     * Each lamp helper fills a circle of radius 1.05 at (±2.31, ±2.31) in the current color. The
     * upper-right corner has no lamp because that is the corner the body cuts off.
     */
    private static final void drawUpperLeftLamp(Canvas context) {
        context.fillCircle(-lampOffsetX, -lampOffsetY, bevelHeight);
    }

    private static final void drawLowerLeftLamp(Canvas context) {
        context.fillCircle(-lampOffsetX, lampOffsetY, bevelHeight);
    }

    private static final void drawLowerRightLamp(Canvas context) {
        context.fillCircle(lampOffsetX, lampOffsetY, bevelHeight);
    }

    @Override
    public final double getWidth() {
        // 9.24 is twice the body half-size of 4.62, so the reported size matches the drawn body.
        return frameWidth;
    }

    @Override
    public double getHeight() {
        return frameHeight;
    }

    @Override
    public void drawLamp(Canvas context, boolean brightened) {
        // Square body with one corner cut off
        context.setColor(COLOR_ON);
        context.beginPath();
        context.moveTo(-bodyHalfW, -bodyHalfH);
        context.lineTo(-bodyHalfW, bodyHalfH);
        context.lineTo(bodyHalfW, bodyHalfH);
        // The path leaves the square at (4.62, 1.26) and cuts diagonally to (−1.26, −4.62), which
        // removes the upper-right corner.
        context.lineTo(bodyHalfW, ledInset);
        context.lineTo(-ledInset, -bodyHalfH);
        context.closePath();
        // The body is filled first and then outlined, so the outline stays visible on top of the
        // fill.
        context.fillPath();
        context.strokePath();
    }

    @Override
    public void drawAspect(Canvas context, AspectType shape) {
        // A null shape would throw here. The inherited draw method never passes null, because it
        // turns any state that is not an aspect into ALL.
        switch (shape) {
            case HALT:
                context.setColor(colorWhite);
                drawLowerLeftLamp(context);
                drawLowerRightLamp(context);
                context.setColor(COLOR_OFF);
                drawUpperLeftLamp(context);
                break;
            case FB:
                context.setColor(colorWhite);
                drawUpperLeftLamp(context);
                drawLowerLeftLamp(context);
                context.setColor(COLOR_OFF);
                drawLowerRightLamp(context);
                break;
            case FV:
                context.setColor(colorWhite);
                drawUpperLeftLamp(context);
                drawLowerRightLamp(context);
                context.setColor(COLOR_OFF);
                drawLowerLeftLamp(context);
                break;
            case ALL:
                context.setColor(colorWhite);
                drawUpperLeftLamp(context);
                drawLowerLeftLamp(context);
                drawLowerRightLamp(context);
                break;
            // Any aspect without a case of its own paints all three lamps dark.
            default:
                context.setColor(COLOR_OFF);
                drawUpperLeftLamp(context);
                drawLowerLeftLamp(context);
                drawLowerRightLamp(context);
        }
    }
}
