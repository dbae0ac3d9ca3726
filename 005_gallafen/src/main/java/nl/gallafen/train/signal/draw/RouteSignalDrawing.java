/*
 * Draws a signal symbol. drawStructure shifts g by 1.68 and paints a rounded body, a circle and,
 * for main signals, a line. drawAspect then paints a column of three round bars and an indicator.
 * Each branch paints all three bars, lit or in OFF_COLOR, and ends with drawDefault, which runs
 * under whatever colour the branch left current. Only the branches that set DIVERG_COLOR just
 * before drawDefault (the DIVERG cases, _DIVERG and ALL) give the indicator a lit colour.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.RouteAspect;

public final class RouteSignalDrawing extends SignalBase {

    /**
     * The bars sit on x = 0 at y -4.2, 0 and +4.2. ROW_OFFSET is also the body's half-width.
     */
    private static final double ROW_OFFSET = 4.2;
    /**
     * Half the body height: the body runs from y -7.56 to +7.56, and the main-signal line lies
     * along y = 7.56.
     */
    private static final double BAR_OFFSET = 7.5600000000000005;
    private static final double ARM_X = -9.24;

    /**
     * Sets no colour itself, so the caller's current colour is in force when drawIndicator runs at
     * ARM_X.
     */
    public static void drawDefault(final Canvas g) {
        drawIndicator(g, ARM_X);
    }

    /**
     * 18.48 equals the body height 15.12 (2 × BAR_OFFSET) plus 2 × 1.68, the shift that
     * drawStructure applies.
     */
    private static final double SIGNAL_HEIGHT = 18.48;

    private static void drawLowerBar(final Canvas g) {
        g.circle(0, -ROW_OFFSET, 1.68);
    }
    private static void drawCenterBar(final Canvas g) {
        g.circle(0, 0, 1.68);
    }
    private static void drawUpperBar(final Canvas g) {
        g.circle(0, ROW_OFFSET, 1.68);
    }

    @Override
    public double getHeight() {
        return SIGNAL_HEIGHT;
    }

    @Override
    public void drawStructure(final Canvas g, final boolean main) {
        g.translate(0.0, 1.68);
        g.setColor(BODY_COLOR);
        g.roundRect(-ROW_OFFSET, -BAR_OFFSET, 2 * ROW_OFFSET, 2 * BAR_OFFSET, 2.1);
        g.circle(-1.68, ARM_X, 2.52);
        if (main) {
            g.line(-2.52, BAR_OFFSET, 2.52, BAR_OFFSET);
        }
    }

    @Override
    public void drawAspect(final Canvas g, final RouteAspect aspect) {
        switch (aspect) {
            case CLEAR:
                g.setColor(CLEAR_COLOR);
                drawLowerBar(g);
                g.setColor(OFF_COLOR);
                drawCenterBar(g);
                drawUpperBar(g);
                drawDefault(g);
                break;
            case CAUTION:
            case PRE_DIVERG:
                g.setColor(CAUTION_COLOR);
                drawCenterBar(g);
                g.setColor(OFF_COLOR);
                drawLowerBar(g);
                drawUpperBar(g);
                drawDefault(g);
                break;
            // DIVERG lights the lower bar as CLEAR does and adds the indicator in DIVERG_COLOR.
            // DIVERG_CAUTION and DIVERG_PRE_DIVERG pair the centre bar with the indicator in the
            // same way.
            case DIVERG:
                g.setColor(CLEAR_COLOR);
                drawLowerBar(g);
                g.setColor(OFF_COLOR);
                drawCenterBar(g);
                drawUpperBar(g);
                g.setColor(DIVERG_COLOR);
                drawDefault(g);
                break;
            case DIVERG_CAUTION:
                g.setColor(CAUTION_COLOR);
                drawCenterBar(g);
                g.setColor(OFF_COLOR);
                drawLowerBar(g);
                drawUpperBar(g);
                g.setColor(DIVERG_COLOR);
                drawDefault(g);
                break;
            case DIVERG_PRE_DIVERG:
                g.setColor(CAUTION_COLOR);
                drawCenterBar(g);
                g.setColor(OFF_COLOR);
                drawLowerBar(g);
                drawUpperBar(g);
                g.setColor(DIVERG_COLOR);
                drawDefault(g);
                break;
            case DANGER:
                g.setColor(DANGER_COLOR);
                drawUpperBar(g);
                g.setColor(OFF_COLOR);
                drawLowerBar(g);
                drawCenterBar(g);
                drawDefault(g);
                break;
            case ALL:
                g.setColor(CLEAR_COLOR);
                drawLowerBar(g);
                g.setColor(CAUTION_COLOR);
                drawCenterBar(g);
                g.setColor(DANGER_COLOR);
                drawUpperBar(g);
                g.setColor(DIVERG_COLOR);
                drawDefault(g);
                break;
                
            // _DIVERG leaves all three bars dark and lights only the indicator.
            case _DIVERG:
                g.setColor(OFF_COLOR);
                drawLowerBar(g);
                drawCenterBar(g);
                drawUpperBar(g);
                g.setColor(DIVERG_COLOR);
                drawDefault(g);
                break;

            // All bars dark
            default:
                g.setColor(OFF_COLOR);
                drawLowerBar(g);
                drawCenterBar(g);
                drawUpperBar(g);
                drawDefault(g);
                break;
        }
    }
}
