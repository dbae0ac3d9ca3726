/*
 * Draws a three-lamp signal 6.72 wide by 15.12 high, centred on the origin, with its long side
 * along y. drawBody paints the rounded body plus, when occupied, a marker on the positive-y edge.
 * drawAspect colours lamps of radius 1.68 at y = -4.2, 0 and +4.2 according to the aspect. The
 * canvas colour carries over to later fills, so each setColor covers every lamp drawn after it
 * until the next one.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect3;

public final class FbSignalDrawerB extends BaseFbDrawer {

    /**
     * Lamp centres 4.2 apart with radius 1.68 leave a 0.84 gap; the outer lamps reach y = ±5.88,
     * inside the ±7.56 body.
     */
    private static final double axleOffsetB = 4.2;
    private static final double bodyHalfDepthB = 3.36;
    private static final double bodyHalfLengthB = 7.5600000000000005;
    private static final double bodyDepthB = 6.72;
    private static final double bodyLengthB = 15.120000000000001;

    private static void drawFarNegative(final Canvas g) {
        g.fillCircle(0, -axleOffsetB, 1.68);
    }

    private static void drawCentreB(final Canvas g) {
        g.fillCircle(0, 0, 1.68);
    }

    private static void drawFarPositive(final Canvas g) {
        g.fillCircle(0, axleOffsetB, 1.68);
    }

    @Override
    public double getWidth() {
        // Width is the x extent (bodyDepthB) and height the y extent (bodyLengthB), matching the
        // fillRoundRect arguments below.
        return bodyDepthB;
    }

    @Override
    public double getHeight() {
        return bodyLengthB;
    }

    @Override
    public void drawBody(final Canvas g, final boolean occupied) {
        g.setColor(BODY_COLOR);
        g.fillRoundRect(
            -bodyHalfDepthB, -bodyHalfLengthB,
            bodyDepthB, bodyLengthB,
            3.15
        );
        if (occupied) {
            g.line(
                -2.52, bodyHalfLengthB,
                2.52, bodyHalfLengthB
            );
        }
    }

    @Override
    public void drawAspect(final Canvas g, final SignalAspect3 aspect) {
        // Every branch, default included, paints all three lamps exactly once; aspects not listed
        // reach default and leave all three black.
        switch (aspect) {

            case HALT -> {
                g.setColor(COLOR_FB_RED);
                drawCentreB(g);
                g.setColor(COLOR_BLACK);
                drawFarNegative(g);
                drawFarPositive(g);
            }

            case FB1 -> {
                g.setColor(COLOR_FB_GREEN);
                drawFarNegative(g);
                g.setColor(COLOR_BLACK);
                drawCentreB(g);
                drawFarPositive(g);
            }

            case FB2 -> {
                g.setColor(COLOR_FB_GREEN);
                drawFarNegative(g);
                g.setColor(COLOR_FB_ORANGE);
                drawFarPositive(g);
                g.setColor(COLOR_BLACK);
                drawCentreB(g);
            }

            // FB3 and FB5 give the same picture: both outer lamps green, the centre black.
            case FB3, FB5 -> {
                g.setColor(COLOR_FB_GREEN);
                drawFarNegative(g);
                drawFarPositive(g);
                g.setColor(COLOR_BLACK);
                drawCentreB(g);
            }

            case FB6 -> {
                g.setColor(COLOR_FB_ORANGE);
                drawFarNegative(g);
                drawFarPositive(g);
                g.setColor(COLOR_BLACK);
                drawCentreB(g);
            }

            case ALL -> {
                g.setColor(COLOR_FB_GREEN);
                drawFarNegative(g);
                g.setColor(COLOR_FB_RED);
                drawCentreB(g);
                g.setColor(COLOR_FB_ORANGE);
                drawFarPositive(g);
            }

            default -> {
                g.setColor(COLOR_BLACK);
                drawFarNegative(g);
                drawCentreB(g);
                drawFarPositive(g);
            }

        }
    }

}
