/*
 * Draws a DivisionAspect signal as the inherited body with a frame over it, and lights its lamps
 * in one colour picked from the aspect.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DivisionAspect;

public final class SpeedSignalDrawer extends AbstractBvDrawer {

    @Override
    public void drawBody(final Canvas g, final boolean insert) {
        // The flag is passed unchanged to the inherited body, and the frame is drawn after it.
        super.drawBody(g, insert);
        drawBvFrame(g);
    }

    @Override
    public void drawBvAspect(final Canvas g, final DivisionAspect aspect) {
        // Only STP, CLR, CLR_STP, ADV_CLR_STP and ALL are listed; others, such as DIV or TL_SID,
        // reach default and are drawn black.
        switch (aspect) {
            case STP -> {
                g.setColor(COLOR_RED);
                drawLamps(g);
            }
            case CLR -> {
                g.setColor(COLOR_ORANGE);
                drawLamps(g);
            }
            case CLR_STP -> {
                g.setColor(COLOR_GREEN);
                drawLamps(g);
            }
            case ADV_CLR_STP -> {
                g.setColor(COLOR_GREEN);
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
