package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

/**
 * Draws a distant signal: the housing only, with no mast and no lamp groups, so the X variants
 * look the same as their base aspects.
 */
public final class DistantSignalDrawing extends SignalDrawing {

    public DistantSignalDrawing(final boolean mirrored) {
        super(mirrored);
    }

    /**
     * Height TEN_STEP (18.9) spans the housing from -QUINT_STEP to +QUINT_STEP, 9.45 on each side.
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
            case R:
                g.setColor(RED);
                drawMidLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                break;
            case RMW:
                g.setColor(RED);
                drawMidLeftLamp(g);
                g.setColor(BLACK);
                drawTopLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                break;
            case GR:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                break;
            // GRX draws the same lamps as GR here, because this drawing has no lamp group to show
            // a state.
            case GRX:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                break;
            case GG:
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerLeftLamp(g);
                drawTopLeftLamp(g);
                break;
            case GRGH:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawLowerRightLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawHighLeftLamp(g);
                drawTopLeftLamp(g);
                break;
            case GRGV:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                break;
            // ALL lights every lamp in its own colour, including a black top-left lamp.
            case ALL:
                g.setColor(RED);
                drawMidLeftLamp(g);
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                g.setColor(BLACK);
                drawTopLeftLamp(g);
                break;
            // Aspects without a case here, including GGX and the underscore states, show all lamps
            // dark.
            default:
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                break;
        }
    }
}
