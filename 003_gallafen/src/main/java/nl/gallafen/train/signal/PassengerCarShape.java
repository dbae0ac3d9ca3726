/*
 * Draws a panel signal with a centre lamp, four corner lamps, two stripes, two rows of small lamps
 * and two indicators, for HeadAspect values such as HP0, KS1, ZS3 and their combinations. drawBody
 * lays down the upper row of small lamps and the two indicator boxes at the zs3Box and zs3vBox
 * positions. drawLampsFor then paints each remaining element once per call. Indicator values come
 * from getZs3Value and getZs3vValue when an aspect shows them, and are SignalAspect.OFF otherwise.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.HeadAspect;

/**
 * Signal symbol that shows the HP, KS and ZS aspects, with two extra
 * indicators.
 */
public class PassengerCarShape extends PassengerCarBase {

    /**
     * Geometry.
     */

    @Override
    public final double getHeight() {
        // A fixed 32.13, while the width stays the inherited 9.24.
        return 32.13;
    }

    @Override
    public void drawBody(Canvas canvas, boolean warrant) {
        // The upper row of small lamps is drawn only here; drawLampsFor draws only the lower row.
        drawUpperBand(canvas);
        drawIndicatorBox(canvas, zs3Box.getX(), zs3Box.getY());
        drawIndicatorBox(canvas, zs3vBox.getX(), zs3vBox.getY());
    }

    @Override
    public void drawLampsFor(Canvas canvas, HeadAspect variation) {
        // Every case draws each of the same elements exactly once: the centre, front-right,
        // rear-left and rear-right lamps, both stripes, the lower row and both indicators. Lit
        // elements come first in their colour and the rest follow in BASE_COLOR, so a new case
        // needs to draw all of them the same way.
        switch(variation) {
            // Only the front-right lamp is lit, in red.
            case HP0:
                canvas.setColor(RED);
                drawFrontRightLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawRearLeftLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                // An indicator that is not in use is drawn with SignalAspect.OFF instead of being
                // left out, so a value shown earlier is cleared.
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            // KS1 lights the rear-left lamp green, and KS2 lights the rear-right lamp amber. The
            // _ZS3 and _ZS3V variants below add the indicators to those lamps.
            case KS1:
                canvas.setColor(GREEN);
                drawRearLeftLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            case KS2:
                canvas.setColor(AMBER);
                drawRearRightLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearLeftLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            case KS1_ZS3:
                // WHITE is the colour current when drawZs3 draws the value; zs3v values are drawn
                // with AMBER current in the same way.
                canvas.setColor(WHITE);
                drawZs3(canvas, getZs3Value());
                canvas.setColor(GREEN);
                drawRearLeftLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                // The unused zs3v indicator gets SignalAspect.OFF while BASE_COLOR is current.
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            case KS2_ZS3:
                canvas.setColor(WHITE);
                drawZs3(canvas, getZs3Value());
                canvas.setColor(AMBER);
                drawRearRightLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearLeftLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            case KS1_ZS3V:
                canvas.setColor(GREEN);
                drawRearLeftLamp(canvas);
                canvas.setColor(AMBER);
                drawZs3v(canvas, getZs3vValue());
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                break;
            // Both indicators show their values alongside the green KS1 lamp.
            case KS1_ZS3_ZS3V:
                canvas.setColor(WHITE);
                drawZs3(canvas, getZs3Value());
                canvas.setColor(GREEN);
                drawRearLeftLamp(canvas);
                canvas.setColor(AMBER);
                drawZs3v(canvas, getZs3vValue());
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                break;
            // HP0 with white on both stripes.
            case HP0_SH1:
                canvas.setColor(RED);
                drawFrontRightLamp(canvas);
                canvas.setColor(WHITE);
                drawBrakeLamps(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawRearLeftLamp(canvas);
                drawRearRightLamp(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            // HP0 with the lower row of small lamps in amber.
            case HP0_ZS7:
                canvas.setColor(RED);
                drawFrontRightLamp(canvas);
                canvas.setColor(AMBER);
                drawLowerBand(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawRearLeftLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            // Only the left stripe is white here; KE below lights only the right stripe.
            case HP0_ZS1:
                canvas.setColor(RED);
                drawFrontRightLamp(canvas);
                canvas.setColor(WHITE);
                drawLeftStripe(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawRearLeftLamp(canvas);
                drawRearRightLamp(canvas);
                drawRightStripe(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            // ZS3 and ZS3V show an indicator without lighting any of the round lamps.
            case ZS3:
                canvas.setColor(WHITE);
                drawZs3(canvas, getZs3Value());
                canvas.setColor(BASE_COLOR);
                drawRearLeftLamp(canvas);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            // AMBER is current when drawZs3v draws the value.
            case ZS3V:
                canvas.setColor(AMBER);
                drawZs3v(canvas, getZs3vValue());
                canvas.setColor(BASE_COLOR);
                drawRearLeftLamp(canvas);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                break;
            case ZS3_ZS3V:
                canvas.setColor(WHITE);
                drawZs3(canvas, getZs3Value());
                canvas.setColor(AMBER);
                drawZs3v(canvas, getZs3vValue());
                canvas.setColor(BASE_COLOR);
                drawRearLeftLamp(canvas);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                break;
            case KE:
                canvas.setColor(WHITE);
                drawRightStripe(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearLeftLamp(canvas);
                drawRearRightLamp(canvas);
                drawLeftStripe(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
            // Lights every colour at once: red front-right, green rear-left, amber rear-right and
            // zs3v, white stripes and zs3. The centre lamp and lower row stay in BASE_COLOR, and
            // no case lights the centre lamp.
            case ALL:
                canvas.setColor(RED);
                drawFrontRightLamp(canvas);
                canvas.setColor(GREEN);
                drawRearLeftLamp(canvas);
                canvas.setColor(AMBER);
                drawRearRightLamp(canvas);
                drawZs3v(canvas, getZs3vValue());
                canvas.setColor(WHITE);
                drawBrakeLamps(canvas);
                drawZs3(canvas, getZs3Value());
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawLowerBand(canvas);
                break;
            // Any aspect not listed shows every element in BASE_COLOR, with both indicators OFF.
            default:
                canvas.setColor(BASE_COLOR);
                drawCentreLamp(canvas);
                drawFrontRightLamp(canvas);
                drawRearLeftLamp(canvas);
                drawRearRightLamp(canvas);
                drawBrakeLamps(canvas);
                drawLowerBand(canvas);
                drawZs3(canvas, SignalAspect.OFF);
                drawZs3v(canvas, SignalAspect.OFF);
                break;
        }
    }
}
