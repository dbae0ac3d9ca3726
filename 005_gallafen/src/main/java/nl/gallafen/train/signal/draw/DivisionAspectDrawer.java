/*
 * Maps each DivisionAspect to an upper and a lower lamp colour on a two-lamp head, reached through
 * the base class's drawAspectAny. Aspects that look alike on the head are grouped by case
 * fallthrough. A value without its own case is still drawn, with both lamps dark, and is not
 * skipped.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.DivisionAspect;

/**
 * Draws a two-lamp signal that shows division aspects.
 */
public class DivisionAspectDrawer extends AbstractDivisionDrawer {

    @Override
    public void drawHead(nl.gallafen.graphics.Canvas g, boolean withMidBar) {
        // Draws the inherited head first, then the upper and lower lamp housings over it.
        super.drawHead(g, withMidBar);
        drawUpperHead(g);
        drawLowerHead(g);
    }

    @Override
    public void drawDivisionAspect(nl.gallafen.graphics.Canvas g, DivisionAspect aspect) {

        // Cases that set one colour before both lamp calls, such as STP and CLR_DIV, paint both
        // lamps in that colour.
        switch (aspect) {
            case STP:
                g.setColor(red);
                drawUpperLamp(g);
                drawLowerLamp(g);
                break;
            case CLR:
                g.setColor(green);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            case CLR_STP:
            case ADV_CLR_STP:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            case ADV_CLR_LIM:
            case ADV_CLR_MED:
            case CLR_LIM:
            case CLR_MED:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(green);
                drawLowerLamp(g);
                break;
            case CLR_DIV:
            case CLR_SLW:
            case ADV_CLR_DIV:
            case ADV_CLR_SLW:
                g.setColor(yellow);
                drawUpperLamp(g);
                drawLowerLamp(g);
                break;
            case MED_CLR:
            case LIM_CLR:
            case DIV_CLR:
            case SLW_CLR:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(green);
                drawLowerLamp(g);
                break;
            // Six aspects, from MED_STP through RES, all show red over yellow.
            case MED_STP:
            case LIM_STP:
            case DIV:
            case DIV_STP:
            case SLW_STP:
            case RES:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(yellow);
                drawLowerLamp(g);
                break;
            // The OFF cases keep the upper lamp dark and change only the lower colour: red for
            // OFF, green for OFF_MED and yellow for OFF_TO. _OFF, __OFF and TO_OFF darken the
            // lower lamp instead.
            case OFF:
                g.setColor(lampOff);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            case OFF_MED:
                g.setColor(lampOff);
                drawUpperLamp(g);
                g.setColor(green);
                drawLowerLamp(g);
                break;
            case OFF_TO:
                g.setColor(lampOff);
                drawUpperLamp(g);
                g.setColor(yellow);
                drawLowerLamp(g);
                break;
            case _OFF:
            case __OFF:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(lampOff);
                drawLowerLamp(g);
                break;
            case TO_OFF:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(lampOff);
                drawLowerLamp(g);
                break;
            // ALL shows green over red, the same pattern as CLR. It is also what
            // AbstractDivisionDrawer draws for an aspect that is not a division aspect.
            case ALL:
                g.setColor(green);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            // A null aspect never reaches this branch, because the switch throws
            // NullPointerException before any case is chosen.
            default: // both lamps dark
                g.setColor(lampOff);
                drawUpperLamp(g);
                drawLowerLamp(g);
        }


    }

}
