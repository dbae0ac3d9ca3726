package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.ApproachAspect;

/**
 * Draws a signal head whose two lamps, upper and lower, each take one colour per approach aspect.
 */
public final class SignalAspectDrawer extends BaseShuntDrawer {

    @Override
    public final double getHeight() {
        // Fixed drawing height in the same units as the Canvas coordinates. SignalStateDrawer
        // returns the same value.
        return 13.860000000000001;
    }

    @Override
    public void draw(Canvas g, boolean full) {
        // Painter's order: each later part is drawn over the earlier ones, so changing this order
        // changes what overlaps what.
        drawStructure(g, full);

        drawHousing(g);

        drawMast(g);
    }

    @Override
    public void drawAspect(Canvas g, ApproachAspect aspect) {
        // Each lamp uses the colour set most recently. Where both lamps share a colour, one
        // setColor serves both calls.
        switch (aspect) {
            case STP: // Stop
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                drawLowerLamp(g); // RD lower
                break;
            case CLR: // Clear
                g.setColor(COLOR_ORANGE);
                drawUpperLamp(g); // OR upper
                g.setColor(COLOR_RED);
                drawLowerLamp(g); // RD lower
                break;
            // These cases fall through to share one lamp pattern. Splitting them needs a break
            // added to each.
            case APP_LIM: // Limiting
            case APP_ADV: // Advance
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_ORANGE);
                drawLowerLamp(g); // OR lower
                break;
            case APP_DIV: // Diverging
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                drawLowerLamp(g); // GN lower
                break;
            case APP_RES: // Restricting
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_WHITE);
                drawLowerLamp(g); // WH lower
                break;
            case DIV_CLR: // Diverging Clear
            case DIV_CLR_LIM: // Diverging Clear Limiting
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_ORANGE);
                drawLowerLamp(g); // OR lower
                break;
            case DIV_APP: // Diverging Approach
            case DIV_ADV_APP: // Diverging Advance Approach
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_GREEN);
                drawLowerLamp(g); // GN lower
                break;
            case APP:
            case ADV_APP:
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_RED);
                drawLowerLamp(g); // RD lower
                break;
            case RES: // Restricting
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_WHITE);
                drawLowerLamp(g); // WH lower
                break;
            case OFF:
                g.setColor(COLOR_OFF);
                drawUpperLamp(g); // -- upper
                g.setColor(COLOR_RED);
                drawLowerLamp(g); // RD lower
                break;
            case _OFF:
            case __OFF:
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_OFF);
                drawLowerLamp(g); // -- lower
                break;
            case APP_OFF:
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_OFF);
                drawLowerLamp(g); // OFF lower
                break;
            // ALL shows the same red-over-orange pattern as DIV_CLR.
            case ALL:
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_ORANGE);
                drawLowerLamp(g); // OR lower
                break;
            // Any aspect not listed, including constants added to ApproachAspect later, shows both
            // lamps dark instead of failing.
            default: // all off
                g.setColor(COLOR_OFF);
                drawUpperLamp(g); // -- upper
                drawLowerLamp(g); // -- lower
        }
    }
}
