/*
 * Paints the lamps for a MastSignalAspect using inherited upper, lower and lowest lamp groups plus
 * a pair of small circles drawn here. Each aspect sets a colour and paints the groups that take
 * it, then switches to black for the rest. The canvas keeps its last colour, so one setColor
 * covers every group drawn after it.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.MastSignalAspect;

public final class SignalMastDrawer extends BaseMastDrawer {

    public SignalMastDrawer() {
        super(10.5, 2.0999999999999996);
    }

    /**
     * Draws two circles of radius 1.176 at x = ±3.4944, y = -1.638; their centres are 6.99 apart,
     * so they do not touch.
     */
    private static void drawAxlePair(final Canvas graphics) {
        graphics.fillCircle(-3.4944000000000006, -1.6380000000000001, 1.1760000000000002);
        graphics.fillCircle(3.4944000000000006, -1.6380000000000001, 1.1760000000000002);
    }

    @Override
    public void drawAspect(final Canvas g, final MastSignalAspect aspect) {
        // Only RN, RNAC and _EXPECT draw the lowest lamp, in black; the other branches leave it
        // unpainted. A null aspect throws NullPointerException.
        switch (aspect) {

            case VL, VLC -> {
                g.setColor(COLOR_MAST_RED);
                drawUpperLamps(g);
                g.setColor(COLOR_BLACK);
                drawLowerLamps(g);
                drawAxlePair(g);
            }

            case A, AC -> {
                g.setColor(COLOR_MAST_GREEN);
                drawLowerLamps(g);
                g.setColor(COLOR_BLACK);
                drawUpperLamps(g);
                drawAxlePair(g);
            }

            case R, RC -> {
                g.setColor(COLOR_MAST_GREEN);
                drawAxlePair(g);
                g.setColor(COLOR_BLACK);
                drawUpperLamps(g);
                drawLowerLamps(g);
            }

            // RCAC combines R and A: the pair and the lower lamps both take green.
            case RCAC -> {
                g.setColor(COLOR_MAST_GREEN);
                drawAxlePair(g);
                drawLowerLamps(g);
                g.setColor(COLOR_BLACK);
                drawUpperLamps(g);
            }

            case RN -> {
                g.setColor(COLOR_MAST_RED);
                drawUpperLamps(g);
                g.setColor(COLOR_BLACK);
                drawLowerLamps(g);
                drawAxlePair(g);
                drawLowestLamp(g);
            }

            case RNAC -> {
                g.setColor(COLOR_MAST_GREEN);
                drawLowerLamps(g);
                g.setColor(COLOR_BLACK);
                drawUpperLamps(g);
                drawAxlePair(g);
                drawLowestLamp(g);
            }

            case _EXPECT -> {
                g.setColor(COLOR_BLACK);
                drawAxlePair(g);
                drawUpperLamps(g);
                drawLowerLamps(g);
                drawLowestLamp(g);
            }

            // ALL lights the upper lamps red and the lower lamps plus the pair green, without the
            // lowest lamp.
            case ALL -> {
                g.setColor(COLOR_MAST_RED);
                drawUpperLamps(g);
                g.setColor(COLOR_MAST_GREEN);
                drawLowerLamps(g);
                drawAxlePair(g);
            }

            default -> {
                g.setColor(COLOR_BLACK);
                drawAxlePair(g);
                drawUpperLamps(g);
                drawLowerLamps(g);
            }

        }
    }
}
