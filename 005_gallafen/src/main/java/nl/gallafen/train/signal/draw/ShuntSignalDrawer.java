/*
 * Draws a signal for an ApproachAspect with a fixed height of 13.86. drawBody lays down the
 * inherited base, then the mast base. drawAspect picks one colour from the aspect and paints all
 * lamps with it through drawLamps.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.ApproachAspect;

public final class ShuntSignalDrawer extends BaseShuntDrawer {

    @Override
    public final double getHeight() {
        return 13.860000000000001;
    }

    @Override
    public void drawBody(final Canvas g, final boolean occupied) {
        drawBase(g, occupied);
        drawMastBase(g);
    }

    @Override
    public void drawAspect(final Canvas g, final ApproachAspect aspect) {
        // APP and ADV_APP both give green, and ALL gives red like STP; any value not listed is
        // drawn black.
        switch (aspect) {

            case STP -> {
                g.setColor(COLOR_RED);
                drawLamps(g);
            }

            case CLR -> {
                g.setColor(COLOR_ORANGE);
                drawLamps(g);
            }

            case APP -> {
                g.setColor(COLOR_GREEN);
                drawLamps(g);
            }

            case ADV_APP -> {
                g.setColor(COLOR_GREEN);
                drawLamps(g);
            }

            case RES -> {
                g.setColor(COLOR_WHITE);
                drawLamps(g);
            }

            case ALL -> {
                g.setColor(COLOR_RED);
                drawLamps(g);
            }

            default -> {
                g.setColor(COLOR_BLACK);
                drawLamps(g);
            }
        }
    }

}
