/*
 * Draws a two-lamp signal 6.72 wide by 10.92 high, centred on the origin. drawBody paints the
 * rounded body and, when occupied, a short marker line on its positive-y edge. drawAspect then
 * paints two lamps, circles of radius 1.68 at y = -2.1 and y = +2.1. The colour set on the canvas
 * is used by later fills, so each colour is set before the lamps that should take it.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect3;

public final class FbSignalDrawerA extends BaseFbDrawer {

    /**
     * With radius 1.68 the lamps span y = -3.78 to -0.42 and 0.42 to 3.78, leaving 0.84 between
     * them and staying inside the ±5.46 body.
     */
    private static final double axleOffset = 2.1;
    private static final double bodyHalfLength = 3.36;
    private static final double bodyHalfDepth = 5.46;
    private static final double bodyLength = 6.72;
    private static final double bodyDepth = 10.92;

    private static void drawLowBuffer(final Canvas g) {
        g.fillCircle(0, -axleOffset, 1.68);
    }

    private static void drawHighBuffer(final Canvas g) {
        g.fillCircle(0, axleOffset, 1.68);
    }

    @Override
    public double getWidth() {
        return bodyLength;
    }

    @Override
    public double getHeight() {
        return bodyDepth;
    }

    @Override
    public void drawBody(final Canvas g, final boolean occupied) {
        g.setColor(BODY_COLOR);
        g.fillRoundRect(
            -bodyHalfLength, -bodyHalfDepth,
            bodyLength, bodyDepth,
            3.15
        );
        // The marker runs from x = -2.52 to 2.52; no colour is set after the fill, so it uses the
        // colour current after fillRoundRect.
        if (occupied) {
            g.line(
                -2.52, bodyHalfDepth,
                2.52, bodyHalfDepth
            );
        }
    }

    @Override
    public void drawAspect(final Canvas g, final SignalAspect3 aspect) {
        // Every branch paints both lamps exactly once; values not listed fall to default with both
        // lamps black.
        switch (aspect) {

            case HALT -> {
                g.setColor(COLOR_FB_RED);
                drawHighBuffer(g);
                g.setColor(COLOR_BLACK);
                drawLowBuffer(g);
            }

            case FB1 -> {
                g.setColor(COLOR_FB_GREEN);
                drawLowBuffer(g);
                g.setColor(COLOR_BLACK);
                drawHighBuffer(g);
            }

            case FB2 -> {
                g.setColor(COLOR_FB_GREEN);
                drawLowBuffer(g);
                g.setColor(COLOR_FB_ORANGE);
                drawHighBuffer(g);
            }

            case FB3, FB5 -> {
                g.setColor(COLOR_FB_GREEN);
                drawLowBuffer(g);
                // No setColor comes before this call, so the positive-y lamp takes the same green
                // as the negative-y one.
                drawHighBuffer(g);
            }

            case FB6 -> {
                g.setColor(COLOR_FB_ORANGE);
                drawLowBuffer(g);
                drawHighBuffer(g);
            }

            case ALL -> {
                g.setColor(COLOR_FB_GREEN);
                drawLowBuffer(g);
                g.setColor(COLOR_FB_RED);
                drawHighBuffer(g);
            }

            default -> {
                g.setColor(COLOR_BLACK);
                drawLowBuffer(g);
                drawHighBuffer(g);
            }

        }
    }

}
