/*
 * Draws a signal symbol with five fixed strips, A to E, plus an upper and a lower lamp group.
 * drawLamp paints the top and bottom frame and then the body. drawAspect first paints every strip,
 * either lit or in COLOR_OFF. For the aspects that need them, it then calls drawBothLamps, which
 * applies the mirror to g and shows the primary aspect in the lower group and the secondary aspect
 * in the upper one. In every branch that uses it, drawBothLamps is the last call, after all strips
 * are drawn.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.TransitionHelper;
import nl.gallafen.train.model.SignalAspect;

public final class MainSignalDrawing extends MechanicalSignalDrawing {

    /**
     * Upper group, at y -17.85; the constructor picks its x side from the mirrored flag.
     */
    private Drawable upperLamp;
    /**
     * Lower group, at y SPAN.
     */
    private Drawable lowerLamp;

    /**
     * Both groups are TextLabels with the same size arguments. The flag only negates their x
     * offsets, so the two layouts are reflections across x = 0 with unchanged y.
     */
    public MainSignalDrawing(final boolean mirrored) {
        super(mirrored);
        if (mirrored) {
            // Mirrored layout: the upper group moves to -UNIT and the lower group to +2.835.
            upperLamp = new TextLabel(-UNIT, -17.85, BODY_UNIT, 8);
            lowerLamp = new TextLabel(2.835, SPAN, BODY_UNIT, 8);
        } else {
            upperLamp = new TextLabel(UNIT, -17.85, BODY_UNIT, 8);
            lowerLamp = new TextLabel(-2.835, SPAN, BODY_UNIT, 8);
        }
    }

    /**
     * 35.7 equals 2 × 17.85, twice the upper group's distance from the origin.
     */
    @Override
    public double getHeight2() {
        return 35.7;
    }

    /**
     * This method and drawLowerLamp set no colour and apply no mirroring; they draw with whatever
     * colour and transform g already has.
     */
    protected final void drawUpperLamp(final Canvas g, final SignalAspect lampState) {
        upperLamp.drawState(g, lampState);
    }

    protected final void drawLowerLamp(final Canvas g, final SignalAspect lampState) {
        lowerLamp.drawState(g, lampState);
    }

    /**
     * lowerState comes first. Callers pass getPrimaryAspect() there and getSecondaryAspect() as
     * upperState, or SignalAspect.OFF to leave a group unlit. The mirror is applied to g before
     * either group is drawn.
     */
    protected final void drawBothLamps(final Canvas g, final SignalAspect lowerState, final SignalAspect upperState) {
        applyMirror(g);
        // The lower group gets COLOR_ON and the upper group ORANGE; each colour must be set before
        // its own draw call, because the group draws with whatever colour is current.
        g.setColor(COLOR_ON);
        lowerLamp.drawState(g, lowerState);
        g.setColor(ORANGE);
        upperLamp.drawState(g, upperState);
    }

    /**
     * Draws the same way whatever main is; the frame comes first, so the body is painted after it.
     */
    @Override
    public void drawLamp(final Canvas g, final boolean main) {
        drawFrameTop(g);
        drawFrameBottom(g);
        drawBody(g);
    }

    @Override
    public void drawAspect(final Canvas g, final TransitionHelper aspect) {
        // R, RMW, GR and GG draw strips only. GRX and GGX add the lower group with the primary
        // aspect. GRGH and GRGV show only the upper group with the secondary aspect, and their X
        // forms show both groups.
        switch (aspect) {
            case R:
                g.setColor(RED);
                drawStripB(g);
                g.setColor(COLOR_OFF);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
            case RMW:
                g.setColor(RED);
                drawStripB(g);
                g.setColor(COLOR_ON);
                drawStripE(g);
                g.setColor(COLOR_OFF);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                break;
            case GR:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
                
            // Same strips as GR; the extra step shows getPrimaryAspect() in the lower group and
            // leaves the upper group OFF.
            case GRX:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), SignalAspect.OFF);
                break;
            case GG:
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripE(g);
                break;
                
            case GGX:
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), SignalAspect.OFF);
                break;
                
            case GRGH:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripE(g);
                drawBothLamps(g, SignalAspect.OFF, getSecondaryAspect());
                break;
                
            case GRGHX:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), getSecondaryAspect());
                break;
                
            case GRGV:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripC(g);
                drawStripE(g);
                drawBothLamps(g, SignalAspect.OFF, getSecondaryAspect());
                break;
                
            case GRGVX:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripC(g);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), getSecondaryAspect());
                break;
                
            // ALL lights every fixed lamp in its own colour and shows both groups; draw() falls
            // back to it when the aspect is not a TransitionHelper.
            case ALL:
                g.setColor(RED);
                drawStripB(g);
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                g.setColor(COLOR_ON);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), getSecondaryAspect());
                break;

            // All lamps dark; the lamp groups show the current and/or expected state
            case _CURRENT:
                // _CURRENT sends the primary aspect to the lower group only, _EXPECT sends the
                // secondary aspect to the upper group only, and _BOTH sends both.
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), SignalAspect.OFF);
                break;
                
            case _EXPECT:
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                drawBothLamps(g, SignalAspect.OFF, getSecondaryAspect());
                break;
                
            case _BOTH:
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                drawBothLamps(g, getPrimaryAspect(), getSecondaryAspect());
                break;

            // All lamps dark
            default:
                // Unlike the underscore cases, this branch calls no lamp group, so neither group
                // is painted.
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
        }
    }
}
