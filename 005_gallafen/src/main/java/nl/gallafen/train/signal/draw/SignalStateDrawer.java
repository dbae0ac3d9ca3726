package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DivisionAspect;

/**
 * Draws the two-lamp head for a DivisionAspect. It is built like SignalAspectDrawer but maps a
 * different set of aspects.
 */
public final class SignalStateDrawer extends AbstractBvDrawer {

    @Override
    public final double getHeight() {
        return 13.860000000000001;
    }

    @Override
    public void draw(Canvas g, boolean full) {
        // Structure, housing and mast are drawn in this order so later parts cover earlier ones.
        drawStructure(g, full);

        drawHousing(g);

        drawMast(g);
    }

    @Override
    public void drawBvAspect(Canvas g, DivisionAspect divisionAspect) {
        // Grouped cases fall through to one shared lamp pattern. Colour is set only when it
        // differs from the lamp already drawn.
        switch (divisionAspect) {
            case STP:
            case TL_SID:
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                drawLowerLamp(g); // RD lower
                break;
            case CLR: // Clear
            case MED_LIM: // Medium Limiting
                g.setColor(COLOR_ORANGE);
                drawUpperLamp(g); // OR upper
                drawLowerLamp(g); // OR lower
                break;
            case CLR_DIV: // Clear Diverging
            case CLR_SLW: // Clear Slow
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                drawLowerLamp(g); // GN lower
                break;
            // Four aspects share red over green. They look the same on this head and can only be
            // told apart from the model value.
            case DIV:
            case DIV_STP:
            case SLW_STP: // Slow Stop
            case RES: // Restricting
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_GREEN);
                drawLowerLamp(g); // GN lower
                break;
            case DIV_CLR: // Diverging Clear
            case SLW_CLR: // Slow Clear
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_ORANGE);
                drawLowerLamp(g); // OR lower
                break;
            case LIM_CLR: // Limiting Clear
            case MED_CLR: // Medium Clear
                g.setColor(COLOR_ORANGE);
                drawUpperLamp(g); // OR upper
                g.setColor(COLOR_RED);
                drawLowerLamp(g); // RD lower
                break;
            case MED_DIV: // Medium Diverging
            case MED_SLW: // Medium Slow
            case LIM_SLW: // Limiting Slow
            case LIM_DIV: // Limiting Diverging
                g.setColor(COLOR_ORANGE);
                drawUpperLamp(g); // OR upper
                g.setColor(COLOR_GREEN);
                drawLowerLamp(g); // GN lower
                break;
            case LIM_STP: // Limiting Stop
            case LIM_RES: // Limiting Restricting
            case MED_STP: // Medium Stop
            case MED_RES: // Medium Restricting
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_RED);
                drawLowerLamp(g); // RD lower
                break;
            case CLR_LIM: // Clear Limiting
            case CLR_MED: // Clear Medium
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_ORANGE);
                drawLowerLamp(g); // OR lower
                break;
            // The underscored OFF variants each leave a different lamp dark: __OFF darkens the
            // lower lamp, _OFF darkens the upper one.
            case __OFF:
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_OFF);
                drawLowerLamp(g); // OFF lower
                break;
            case _MED_OFF:
                g.setColor(COLOR_ORANGE);
                drawUpperLamp(g); // OR upper
                g.setColor(COLOR_OFF);
                drawLowerLamp(g); // OFF lower
                break;
            case TO_OFF:
            case _TO_OFF:
                g.setColor(COLOR_GREEN);
                drawUpperLamp(g); // GN upper
                g.setColor(COLOR_OFF);
                drawLowerLamp(g); // OFF lower
                break;
            case _OFF:
                g.setColor(COLOR_OFF);
                drawUpperLamp(g); // OFF upper
                g.setColor(COLOR_RED);
                drawLowerLamp(g); // RD lower
                break;
            case ALL:
                g.setColor(COLOR_RED);
                drawUpperLamp(g); // RD upper
                g.setColor(COLOR_ORANGE);
                drawLowerLamp(g); // OR lower
                break;
            // Aspects not matched above show both lamps dark rather than throwing.
            default: // all off
                g.setColor(COLOR_OFF);
                drawUpperLamp(g); // OFF upper
                drawLowerLamp(g); // OFF lower
        }
    }
}
