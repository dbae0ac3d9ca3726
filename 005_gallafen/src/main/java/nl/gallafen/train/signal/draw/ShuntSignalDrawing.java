/*
 * Draws a signal symbol with three fixed strips, A, C and D, and one lamp group at y -17.85 whose
 * x side follows the mirrored flag. drawLamp shifts the canvas and paints the top frame and the
 * body. drawAspect repaints every strip on each call, lit or in COLOR_OFF. For GRGH, GRGV, ALL and
 * _EXPECT, it ends with drawAuxiliaryLamp, which shows the secondary aspect in ORANGE.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.TransitionHelper;
import nl.gallafen.train.model.SignalAspect;

public final class ShuntSignalDrawing extends MechanicalSignalDrawing {

    /**
     * Set once in the constructor, at x UNIT, or at -UNIT when mirrored, with the same size
     * arguments either way.
     */
    private Drawable lamp;

    public ShuntSignalDrawing(final boolean mirrored) {
        super(mirrored);
        if (mirrored) {
            lamp = new TextLabel(-UNIT, -17.85, BODY_UNIT, 8);
        } else {
            lamp = new TextLabel(UNIT, -17.85, BODY_UNIT, 8);
        }
    }

    /**
     * Height 27.3 allows for the structure being shifted up by HALF_UNIT_ALT (4.2).
     */
    @Override
    public double getHeight2() {
        return 27.299999999999997;
    }

    /**
     * Overloads the boolean drawLamp. It sets no colour and applies no mirroring, unlike
     * drawAuxiliaryLamp.
     */
    protected final void drawLamp(final Canvas g, final SignalAspect lampState) {
        lamp.drawState(g, lampState);
    }
    /**
     * Mirrors the transform and then draws the group in ORANGE, so this must be the last call in
     * an aspect branch.
     */
    protected final void drawAuxiliaryLamp(final Canvas g) {
        applyMirror(g);
        g.setColor(ORANGE);
        lamp.drawState(g, getSecondaryAspect());
    }

    /**
     * main is not read; only the top frame is drawn, then the body, with no bottom frame.
     */
    @Override
    public void drawLamp(final Canvas g, final boolean main) {
        // The shift by HALF_UNIT_ALT stays on g and also moves everything drawn after it.
        g.translate(0.0, HALF_UNIT_ALT);
        drawFrameTop(g);
        drawBody(g);
    }

    @Override
    public void drawAspect(final Canvas g, final TransitionHelper aspect) {
        // GR and GG show no lamp group. GRGH and GRGV add the group after their strips.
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
                drawAuxiliaryLamp(g);
                break;
                
            case GRGV:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                g.setColor(COLOR_OFF);
                drawStripC(g);
                drawAuxiliaryLamp(g);
                break;
                
            // ALL lights A green and both C and D orange, then shows the group as well.
            case ALL:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                drawAuxiliaryLamp(g);
                break;

            // All lamps dark; the auxiliary lamp shows the expected state
            case _EXPECT:
                g.setColor(COLOR_OFF);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawAuxiliaryLamp(g);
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
