package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

/**
 * Housing-only shunt signal with three lamps and no lamp group, so no state is shown.
 */
public final class CompactShuntSignalDrawing extends SignalDrawing {

    public CompactShuntSignalDrawing(final boolean mirrored) {
        super(mirrored);
    }

    /**
     * TEN_STEP (18.9) matches the housing's height of ±QUINT_STEP.
     */
    @Override
    public final double getHeight() {
        return TEN_STEP;
    }

    @Override
    public void drawStructure(final Canvas g, final boolean main) {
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
                break;
                
            case GRGV:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawLowerRightLamp(g);
                break;
                
            // ALL lights lower-left green and the other two yellow.
            case ALL:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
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
