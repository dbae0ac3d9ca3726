/*
 * Draws a four-lamp signal 6.72 wide by 19.32 high, centred on the origin. drawBody paints the
 * rounded body, with a marker line on the positive-y edge when occupied. drawAspect colours lamps
 * of radius 1.68 at y = -6.3, -2.1, +2.1 and +6.3 from the aspect. Because the canvas keeps the
 * last colour set, each setColor applies to every lamp drawn after it until the next call.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect3;

public final class FbSignalDrawerC extends BaseFbDrawer {

    private static final double axleOffsetC = 2.1;
    /**
     * outerOffset is three times axleOffsetC, so the four centres are 4.2 apart with 0.84 between
     * lamps; the outer lamps reach y = ±7.98, inside the ±9.66 body.
     */
    private static final double outerOffset = 6.300000000000001;
    private static final double bodyHalfDepthC = 3.36;
    private static final double bodyHalfLengthC = 9.66;
    private static final double bodyDepthC = 6.72;
    private static final double bodyLengthC = 19.32;

    private static void drawOuterNegative(final Canvas g) {
        g.fillCircle(0, -outerOffset, 1.68);
    }

    private static void drawInnerNegative(final Canvas g) {
        g.fillCircle(0, -axleOffsetC, 1.68);
    }

    private static void drawInnerPositive(final Canvas g) {
        g.fillCircle(0, axleOffsetC, 1.68);
    }

    private static void drawOuterPositive(final Canvas g) {
        g.fillCircle(0, outerOffset, 1.68);
    }

    @Override
    public double getWidth() {
        return bodyDepthC;
    }

    @Override
    public double getHeight() {
        return bodyLengthC;
    }

    @Override
    public void drawBody(final Canvas g, final boolean occupied) {
        g.setColor(BODY_COLOR);
        g.fillRoundRect(
            -bodyHalfDepthC, -bodyHalfLengthC,
            bodyDepthC, bodyLengthC,
            3.15
        );
        // The marker runs from x = -2.52 to 2.52 along y = +9.66, with no colour change after the
        // body fill.
        if (occupied) {
            g.line(
                -2.52, bodyHalfLengthC,
                2.52, bodyHalfLengthC
            );
        }
    }

    @Override
    public void drawAspect(final Canvas g, final SignalAspect3 aspect) {
        // Every branch paints all four lamps exactly once, so each lamp gets one colour per call;
        // a null aspect throws NullPointerException.
        switch (aspect) {

            case HALT -> {
                g.setColor(COLOR_FB_RED);
                drawInnerNegative(g);
                g.setColor(COLOR_BLACK);
                drawOuterNegative(g);
                drawInnerPositive(g);
                drawOuterPositive(g);
            }

            case FB1 -> {
                g.setColor(COLOR_FB_GREEN);
                drawOuterNegative(g);
                g.setColor(COLOR_BLACK);
                drawInnerNegative(g);
                drawInnerPositive(g);
                drawOuterPositive(g);
            }

            case FB2 -> {
                g.setColor(COLOR_FB_GREEN);
                drawOuterNegative(g);
                g.setColor(COLOR_FB_ORANGE);
                drawInnerPositive(g);
                g.setColor(COLOR_BLACK);
                drawInnerNegative(g);
                drawOuterPositive(g);
            }

            case FB3, FB5 -> {
                g.setColor(COLOR_FB_GREEN);
                drawOuterNegative(g);
                drawOuterPositive(g);
                g.setColor(COLOR_BLACK);
                drawInnerNegative(g);
                drawInnerPositive(g);
            }

            // The two orange lamps, outer negative at y = -6.3 and inner positive at y = +2.1, are
            // not mirror images, unlike FB3 and FB5 where both outer lamps are green.
            case FB6 -> {
                g.setColor(COLOR_FB_ORANGE);
                drawOuterNegative(g);
                drawInnerPositive(g);
                g.setColor(COLOR_BLACK);
                drawInnerNegative(g);
                drawOuterPositive(g);
            }

            case ALL -> {
                g.setColor(COLOR_FB_GREEN);
                drawOuterNegative(g);
                drawOuterPositive(g);
                g.setColor(COLOR_FB_RED);
                drawInnerNegative(g);
                g.setColor(COLOR_FB_ORANGE);
                drawInnerPositive(g);
            }

            default -> {
                g.setColor(COLOR_BLACK);
                drawOuterNegative(g);
                drawInnerNegative(g);
                drawInnerPositive(g);
                drawOuterPositive(g);
            }

        }
    }

}
