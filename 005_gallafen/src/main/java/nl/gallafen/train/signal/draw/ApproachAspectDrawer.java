/*
 * Paints the lamps of a two-lamp head for each ApproachAspect, with one colour for the upper lamp
 * and one for the lower. Aspects that share a lamp pattern are grouped by case fallthrough. The
 * colours and lamp helpers come from the inherited drawer classes.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.ApproachAspect;

/**
 * Draws a two-lamp signal that shows approach aspects.
 */
public final class ApproachAspectDrawer extends BaseShuntDrawer {

    @Override
    public void drawHead(nl.gallafen.graphics.Canvas g, boolean withMidBar) {
        // The inherited head is drawn first, then the upper and lower lamp housings after it, in
        // that order on the canvas.
        super.drawHead(g, withMidBar);
        drawUpperHead(g);
        drawLowerHead(g);
    }

    @Override
    public void drawApproachAspect(nl.gallafen.graphics.Canvas g, ApproachAspect aspect) {
        // Switching on a null aspect throws NullPointerException before any case runs.
        switch (aspect) {
            case STP:
                // STP lights both lamps red: one setColor is followed by two lamp calls.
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
            case APP:
            // ADV_APP uses the same pattern as APP, yellow over red.
            case ADV_APP:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            case APP_RES:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(lunar);
                drawLowerLamp(g);
                break;
            case APP_LIM:
            case APP_ADV:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(green);
                drawLowerLamp(g);
                break;
            case APP_DIV:
                g.setColor(yellow);
                drawUpperLamp(g);
                drawLowerLamp(g);
                break;
            case DIV_CLR:
            case DIV_CLR_LIM:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(green);
                drawLowerLamp(g);
                break;
            case DIV_APP:
            case DIV_APP_DIV:
            case DIV_ADV_APP:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(yellow);
                drawLowerLamp(g);
                break;
            case RES:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(lunar);
                drawLowerLamp(g);
                break;
            // OFF paints the upper lamp with lampOff and keeps the lower one red. _OFF and __OFF
            // reverse this, with red over dark.
            case OFF:
                g.setColor(lampOff);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            case _OFF:
            case __OFF:
                g.setColor(red);
                drawUpperLamp(g);
                g.setColor(lampOff);
                drawLowerLamp(g);
                break;
            case APP_OFF:
                g.setColor(yellow);
                drawUpperLamp(g);
                g.setColor(lampOff);
                drawLowerLamp(g);
                break;
            // ALL draws green over red, the same pattern as CLR.
            case ALL:
                g.setColor(green);
                drawUpperLamp(g);
                g.setColor(red);
                drawLowerLamp(g);
                break;
            case NONE:
                g.setColor(lampOff);
                drawUpperLamp(g);
                drawLowerLamp(g);
                break;
            // An aspect without its own case leaves both lamps unpainted. NONE is different: it
            // paints both lamps with lampOff.
            default:
                break;
        }
    }
}
