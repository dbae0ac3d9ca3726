/*
 * Draws a three-lamp light signal symbol centred on the origin. drawLamp paints the housing, and
 * the draw overloads narrow any state to a LightAspect, falling back to ALL, before the static
 * drawAspect paints the lamps at y -5.04, 0 and 5.04 in colours chosen by the aspect. Lamps that
 * are not lit are painted in COLOR_OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.LightAspect;
import nl.gallafen.train.model.Signal3;

public final class ThreeLightSignal extends SignalDrawing {


    /**
     * drawAspect uses this DARK, Color2.RED_DIM, for the top lamp in STOP, EXPECT_GO and ALL.
     */
    public static final Color2 DARK = Color2.RED_DIM;


    public static final Color2 LIGHT_GREEN = Color2.ofRgb(0, 160, 64);

    public static final Color2 AMBER = Color2.ofRgb(254,157,0);


    private static final double WIDTH = 7.56;
    private static final double HEIGHT = 16.8;
    private static final double LAMP_RADIUS = 3.78;
    private static final double LAMP_OFFSET_X = 8.4;
    private static final double SMALL_RADIUS = 3.78;
    /**
     * With radius 2.1 and spacing 5.04, the lamps span y -7.14 to 7.14, inside the housing's -8.4
     * to 8.4; LAMP_STEP and LAMP_STEP_ALT are both 5.04, so they mark the same bottom lamp.
     */
    private static final double LAMP_SIZE = 2.1;
    private static final double LAMP_STEP = 5.04;
    private static final double LAMP_STEP_NEG = -5.04;
    private static final double ZERO = 0.0;
    private static final double LAMP_STEP_ALT = 5.04;


    @Override
    public double getWidth2() {
        return WIDTH;
    }

    @Override
    public double getHeight2() {
        return HEIGHT;
    }


    @Override
    public void drawLamp(final Canvas p, final boolean lit) {

        p.setColor(COLOR_ON);
        // The size arguments 2*LAMP_RADIUS and 2*LAMP_OFFSET_X come to 7.56 and 16.8, the same as
        // WIDTH and HEIGHT.
        p.roundRect(-LAMP_RADIUS, -LAMP_OFFSET_X, 2 * LAMP_RADIUS, 2 * LAMP_OFFSET_X, SMALL_RADIUS);

        if (lit) {
            // A lit symbol gets a line across the bottom at y 8.4.
            p.line(-LAMP_RADIUS, LAMP_OFFSET_X, LAMP_RADIUS, LAMP_OFFSET_X);
        }
    }

    @Override
    public void draw(final Canvas p, final Signal3 state) {
        // A state that is no Aspect2 is passed on as null, which draws ALL.
        draw(p, state instanceof Aspect2 ? (Aspect2) state : null);
    }

    public void draw(final Canvas p, final Aspect2 state) {
        // An Aspect2 that is not a LightAspect is also drawn as ALL.
        if ( state instanceof LightAspect ) {
            drawAspect(p, (LightAspect) state);
        }
        else {
            drawAspect(p, LightAspect.ALL);
        }
    }

    public static void drawAspect(final Canvas p, final LightAspect aspect) {

        // A null aspect makes this switch throw NullPointerException; the remaining cases each
        // paint all three lamp positions.
        switch ( aspect ) {

            case NONE:
                p.setColor(COLOR_OFF);
                p.circle(ZERO, LAMP_STEP_NEG, LAMP_SIZE);
                p.circle(ZERO, ZERO, LAMP_SIZE);
                p.circle(ZERO, LAMP_STEP, LAMP_SIZE);
                break;

            case SIGHT:
            // SIGHT and EXPECT_STOP look the same: only the middle lamp lit in AMBER.
            case EXPECT_STOP:
                p.setColor(AMBER);
                p.circle(ZERO, ZERO, LAMP_SIZE);

                p.setColor(COLOR_OFF);
                p.circle(ZERO, LAMP_STEP_NEG, LAMP_SIZE);
                p.circle(ZERO, LAMP_STEP_ALT, LAMP_SIZE);
                break;

            case EXPECT_GO:
                // EXPECT_GO lights two lamps, DARK on top and AMBER in the middle.
                p.setColor(DARK);
                p.circle(ZERO, LAMP_STEP_NEG, LAMP_SIZE);

                p.setColor(AMBER);
                p.circle(ZERO, ZERO, LAMP_SIZE);

                p.setColor(COLOR_OFF);
                p.circle(ZERO, LAMP_STEP, LAMP_SIZE);
                break;

            case GO:
                p.setColor(LIGHT_GREEN);
                p.circle(ZERO, LAMP_STEP_ALT, LAMP_SIZE);

                p.setColor(COLOR_OFF);
                p.circle(ZERO, LAMP_STEP_NEG, LAMP_SIZE);
                p.circle(ZERO, ZERO, LAMP_SIZE);
                break;

            case STOP:
                p.setColor(DARK);
                p.circle(ZERO, LAMP_STEP_NEG, LAMP_SIZE);

                p.setColor(COLOR_OFF);
                p.circle(ZERO, ZERO, LAMP_SIZE);
                p.circle(ZERO, LAMP_STEP_ALT, LAMP_SIZE);
                break;

            case ALL:
                p.setColor(DARK);
                p.circle(ZERO, LAMP_STEP_NEG, LAMP_SIZE);

                p.setColor(AMBER);
                p.circle(ZERO, ZERO, LAMP_SIZE);

                p.setColor(LIGHT_GREEN);
                p.circle(ZERO, LAMP_STEP_ALT, LAMP_SIZE);
                break;
                
            default:
                // A constant without a case draws nothing, so no lamp appears.
                break;
        }
    }

}
