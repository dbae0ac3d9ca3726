package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.LampState;
import nl.gallafen.train.model.SignalAspect;

/**
 * A shunt signal with three fixed lamps and one lamp group that shows only the expected state.
 */
public final class ShuntSignalDrawing extends SignalDrawing {

    private Lamp lamp;

    /**
     * The lamp group's x offset changes sign with the mirror flag, as in the main signal.
     */
    public ShuntSignalDrawing(final boolean mirrored) {
        super(mirrored);
        if (mirrored) {
            lamp = new LampGroup(-HALF_STEP, -17.85, LENS_SIZE, 8);
        } else {
            lamp = new LampGroup(HALF_STEP, -17.85, LENS_SIZE, 8);
        }
    }

    /**
     * Height 27.3 allows for the structure being shifted up by HALF_BOX (4.2).
     */
    @Override
    public double getHeight() {
        return 27.299999999999997;
    }

    protected final void drawLamp(final Canvas g, final LampState lampState) {
        lamp.draw(g, lampState);
    }
    /**
     * Mirrors the transform and then draws the group in YELLOW, so this must be the last call in
     * an aspect branch.
     */
    protected final void drawAuxiliaryLamp(final Canvas g) {
        applyMirror(g);
        g.setColor(YELLOW);
        lamp.draw(g, getExpectedLampState());
    }

    @Override
    public void drawStructure(final Canvas g, final boolean main) {
        // The shift by HALF_BOX stays on g and also moves everything drawn after it.
        g.translate(0.0, HALF_BOX);
        drawMast(g);
        drawHousing(g);
    }

    @Override
    public void drawAspect(final Canvas g, final SignalAspect aspect) {
        switch (aspect) {
            case GR:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                break;
                
            // GG leaves the lamp group undrawn.
            case GG:
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                g.setColor(OFF_COLOR);
                drawLowerLeftLamp(g);
                break;

            case GRGH:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawLowerRightLamp(g);
                g.setColor(OFF_COLOR);
                drawHighLeftLamp(g);
                drawAuxiliaryLamp(g);
                break;
                
            case GRGV:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawLowerRightLamp(g);
                drawAuxiliaryLamp(g);
                break;
                
            case ALL:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawAuxiliaryLamp(g);
                break;

            // All lamps dark; the auxiliary lamp shows the expected state
            case _EXPECT:
                g.setColor(OFF_COLOR);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawAuxiliaryLamp(g);
                break;
                
            // All lamps dark
            default:
                g.setColor(OFF_COLOR);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                break;
        }
    }
}
