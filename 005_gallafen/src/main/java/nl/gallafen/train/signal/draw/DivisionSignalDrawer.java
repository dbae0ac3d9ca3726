/*
 * Draws a signal for a DivisionAspect with a fixed height of 13.86. drawBody builds the body from
 * the inherited base and mast base. drawAspect sets one canvas colour chosen from the aspect, then
 * calls the inherited drawLamps once, so every lamp shares that colour.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DivisionAspect;

public final class DivisionSignalDrawer extends AbstractBvDrawer {

    @Override
    public final double getHeight() {
        return 13.860000000000001;
    }

    @Override
    public void drawBody(final Canvas g, final boolean occupied) {
        // drawBase runs before drawMastBase, so the mast base is drawn last.
        drawBase(g, occupied);
        drawMastBase(g);
    }

    @Override
    public void drawBvAspect(final Canvas g, final DivisionAspect aspect) {
        // A null aspect throws NullPointerException here; values not listed, such as CLR or
        // CLR_STP, fall to default and are drawn black.
        switch (aspect) {

            case STP, TL_SID -> {
                g.setColor(COLOR_RED);
                drawLamps(g);
            }

            case DIV_CLR, SLW_CLR -> {
                g.setColor(COLOR_ORANGE);
                drawLamps(g);
            }

            case DIV -> {
                g.setColor(COLOR_GREEN);
                drawLamps(g);
            }

            case DIV_STP -> {
                g.setColor(COLOR_GREEN);
                drawLamps(g);
            }

            case SLW_STP -> {
                g.setColor(COLOR_GREEN);
                drawLamps(g);
            }

            case RES -> {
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
