package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.LampState;
import nl.gallafen.train.model.SignalAspect;

/**
 * Draws a main signal: mast, bracket and housing, five fixed lamp positions, plus two lamp groups
 * that show the current and expected lamp state for aspects that need them.
 */
public final class MainSignalDrawing extends SignalDrawing {

    private Lamp upperLamp;
    private Lamp lowerLamp;

    /**
     * The two lamp groups swap sides with the mirror flag, so their x offsets are negated between
     * the branches.
     */
    public MainSignalDrawing(final boolean mirrored) {
        super(mirrored);
        if (mirrored) {
            // Mirrored layout: the upper group moves to -HALF_STEP and the lower group to +2.835.
            upperLamp = new LampGroup(-HALF_STEP, -17.85, LENS_SIZE, 8);
            lowerLamp = new LampGroup(2.835, QUINT_STEP, LENS_SIZE, 8);
        } else {
            upperLamp = new LampGroup(HALF_STEP, -17.85, LENS_SIZE, 8);
            lowerLamp = new LampGroup(-2.835, QUINT_STEP, LENS_SIZE, 8);
        }
    }

    /**
     * Fixed height of 35.7, which is the mast's bottom at -17.85 taken twice.
     */
    @Override
    public double getHeight() {
        return 35.7;
    }

    protected final void drawUpperLamp(final Canvas g, final LampState lampState) {
        upperLamp.draw(g, lampState);
    }

    protected final void drawLowerLamp(final Canvas g, final LampState lampState) {
        lowerLamp.draw(g, lampState);
    }

    /**
     * Mirrors the transform before drawing both groups, so any fixed lamps drawn after this call
     * would land mirrored too; callers use it as the last step of an aspect.
     */
    protected final void drawBothLamps(final Canvas g, final LampState lowerState, final LampState upperState) {
        applyMirror(g);
        // The lower group gets BLACK and the upper group YELLOW; each colour must be set before
        // its own draw call, because the group draws with whatever colour is current.
        g.setColor(BLACK);
        lowerLamp.draw(g, lowerState);
        g.setColor(YELLOW);
        upperLamp.draw(g, upperState);
    }

    @Override
    public void drawStructure(final Canvas g, final boolean main) {
        drawMast(g);
        drawMastBracket(g);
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
            // RMW adds a black top-left lamp next to the red one.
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
                
            // The X variants draw the same fixed lamps as their base aspect, then add the lamp
            // groups.
            case GRX:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                // Only the current state is shown; the upper group stays OFF.
                drawBothLamps(g, getCurrentLampState(), LampState.OFF);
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
                
            case GGX:
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerLeftLamp(g);
                drawTopLeftLamp(g);
                drawBothLamps(g, getCurrentLampState(), LampState.OFF);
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
                // Without X, only the expected state is shown in the upper group.
                drawBothLamps(g, LampState.OFF, getExpectedLampState());
                break;
                
            case GRGHX:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawLowerRightLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawHighLeftLamp(g);
                drawTopLeftLamp(g);
                drawBothLamps(g, getCurrentLampState(), getExpectedLampState());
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
                drawBothLamps(g, LampState.OFF, getExpectedLampState());
                break;
                
            case GRGVX:
                g.setColor(GREEN);
                drawLowerLeftLamp(g);
                g.setColor(YELLOW);
                drawHighLeftLamp(g);
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                drawBothLamps(g, getCurrentLampState(), getExpectedLampState());
                break;
                
            // ALL lights every fixed lamp in its own colour and shows both groups; draw() falls
            // back to it when the aspect is not a SignalAspect.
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
                drawBothLamps(g, getCurrentLampState(), getExpectedLampState());
                break;

            // All lamps dark; the lamp groups show the current and/or expected state
            case _CURRENT:
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                drawBothLamps(g, getCurrentLampState(), LampState.OFF);
                break;
                
            case _EXPECT:
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                drawBothLamps(g, LampState.OFF, getExpectedLampState());
                break;
                
            case _BOTH:
                g.setColor(OFF_COLOR);
                drawMidLeftLamp(g);
                drawLowerLeftLamp(g);
                drawHighLeftLamp(g);
                drawLowerRightLamp(g);
                drawTopLeftLamp(g);
                drawBothLamps(g, getCurrentLampState(), getExpectedLampState());
                break;

            // All lamps dark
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
