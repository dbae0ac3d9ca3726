/*
 * Draws a signal symbol from three fixed strips, A, C and D, with no lamp group. drawLamp paints
 * only the body. drawAspect repaints all three strips on every call, lighting the ones an aspect
 * needs and painting the rest in COLOR_OFF. A setColor call holds for every strip drawn after it,
 * so each branch sets a colour before each run of strips.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.TransitionHelper;

public final class CompactShuntSignalDrawing extends MechanicalSignalDrawing {

    public CompactShuntSignalDrawing(final boolean mirrored) {
        super(mirrored);
    }

    /**
     * EXTENT (18.9) matches the housing's height of ±SPAN.
     */
    @Override
    public final double getHeight2() {
        return EXTENT;
    }

    /**
     * The main flag does not change the output: only the body is drawn, with no frame.
     */
    @Override
    public void drawLamp(final Canvas g, final boolean main) {
        drawBody(g);
    }

    @Override
    public void drawAspect(final Canvas g, final TransitionHelper aspect) {
        // GRGH lights C in ORANGE and GRGV lights D instead; ALL lights A green with both C and D
        // orange.
        switch (aspect) {
            case GR:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(COLOR_OFF);
                drawStripD(g);
                drawStripC(g);
                break;
                
            case GG:
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripA(g);
                break;

            case GRGH:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripD(g);
                break;
                
            case GRGV:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                g.setColor(COLOR_OFF);
                drawStripC(g);
                break;
                
            case ALL:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                break;

            // All lamps dark
            default:
                g.setColor(COLOR_OFF);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                break;
        }
    }
}
