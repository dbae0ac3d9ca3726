/*
 * Draws a signal body centred on the origin as two filled and outlined compartments, then paints
 * lamps for a SignalType. Three round lamps sit in the upper compartment, and a separate lamp
 * object is drawn in the lower one. The Canvas colour is shared state: every lamp helper fills
 * with whatever colour was set last, so each aspect case sets a colour before the lamps it should
 * tint.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.LampState;
import nl.gallafen.train.model.SignalType;

public final class SignalBodyDrawer extends SignalBodyBase {
    // Alignment
    private static final double bodyWidth = 8.4;
    private static final double bodyHeight = 25.2;
    /**
     * With halfWidth 4.2 and halfHeight 12.6, the drawn body spans x from -4.2 to 4.2 and y from
     * -12.6 to 12.6, matching getWidth and getHeight.
     */
    private static final double halfWidth = bodyWidth / 2;
    private static final double halfHeight = bodyHeight / 2;
    /**
     * Lamp centres at y -9.03, -4.83 and -0.63 are 4.2 apart and all fall inside the upper
     * compartment (y -12.6 to 2.94). With radius 1.68, neighbouring circles leave a 0.84 gap.
     */
    private static final double lowLampY = -0.63;
    private static final double midLampY = -4.83;
    private static final double bottomLampY = -9.030000000000001;
    private static final double topLampY = 3.5700000000000003;
    // Separate lamp drawn in the lower compartment
    private static final Lamp lampDrawer = new SignalLampDrawer(0, 4.515000000000001, 0.945);

    private static final void placeLampBottom(Canvas g) {
        g.fillCircle(0, bottomLampY, 1.68);
    }

    private static final void placeLampMiddle(Canvas g) {
        g.fillCircle(0, midLampY, 1.68);
    }

    /**
     * Despite its name, this fills at lowLampY (-0.63), the circle nearest the lower compartment.
     */
    private static final void placeLampTop(Canvas g) {
        g.fillCircle(0, lowLampY, 1.68);
    }

    /**
     * The state decides how the shared lampDrawer draws; the caller sets the colour on g
     * beforehand.
     */
    private static final void drawLamp(Canvas g, LampState lampState) {
        lampDrawer.drawLamp(g, lampState);
    }

    @Override
    public final double getWidth() {
        return bodyWidth;
    }

    @Override
    public final double getHeight() {
        return bodyHeight;
    }

    @Override
    public final void draw(Canvas g, boolean full) {
        // Signal body
        g.setColor(SignalBodyBase.BODY_COLOR);
        g.beginPath();

        // Upper compartment
        g.moveTo(-halfWidth, 2.9400000000000004);
        g.lineTo(-halfWidth, -8.399999999999999);
        g.quadTo(-halfWidth, -halfHeight, 0, -halfHeight);
        g.quadTo(halfWidth, -halfHeight, halfWidth, -8.399999999999999);
        g.lineTo(halfWidth, 2.9400000000000004);
        g.closePath();
        g.fill();
        g.stroke();
        // Lower compartment
        g.beginPath();
        // Starting at 3.57 leaves a 0.63 gap below the upper compartment's edge at 2.94; the
        // rounding mirrors the upper end, reaching (0, 12.6).
        g.moveTo(-halfWidth, 3.5700000000000003);
        g.lineTo(halfWidth, 3.5700000000000003);
        g.lineTo(halfWidth, 8.399999999999999);
        g.quadTo(halfWidth, halfHeight, 0, halfHeight);
        g.quadTo(-halfWidth, halfHeight, -halfWidth, 8.399999999999999);
        g.closePath();
        g.fill();
        g.stroke();
        // In full mode, a full-width horizontal line is drawn at y 12.6, touching the lower apex.
        if (full) {
            g.drawLine(-halfWidth, halfHeight, halfWidth, halfHeight);
        }
    }

    @Override
    public void drawAspect(Canvas g, SignalType signalType) {
        // Any SignalType without a case falls to default, where all three circles and the separate
        // lamp are unlit.
        switch (signalType) {
            case S201:
            case S206:
                g.setColor(COLOR_GREEN);
                placeLampBottom(g); // GN bottom

                g.setColor(COLOR_OFF);
                placeLampMiddle(g); // OFF middle
                placeLampTop(g); // OFF top
                drawLamp(g, LampState.OFF);
                break;

            case S202:
                g.setColor(COLOR_GREEN);
                placeLampBottom(g); // GN bottom

                g.setColor(COLOR_WHITE);
                drawLamp(g, upperLampState()); // WH lamp (on or off)

                // The colour must be reset here, or the middle and top circles would take the
                // white set for the lamp.
                g.setColor(COLOR_OFF);
                placeLampMiddle(g); // OFF middle
                placeLampTop(g); // OFF top
                break;

            case S202C:
                // Only the separate lamp can light here; all three circles are unlit.
                g.setColor(COLOR_WHITE);
                drawLamp(g, upperLampState()); // WH lamp (on or off)

                g.setColor(COLOR_OFF);
                placeLampBottom(g); // OFF bottom
                placeLampMiddle(g); // OFF middle
                placeLampTop(g); // OFF top
                break;

            case S212:
            case S214:
                g.setColor(COLOR_ORANGE);
                placeLampMiddle(g); // OR middle
                g.setColor(COLOR_OFF);
                placeLampBottom(g); // OFF bottom
                placeLampTop(g); // OFF top
                drawLamp(g, LampState.OFF);
                break;

            case S209:
            case S210:
                g.setColor(COLOR_ORANGE);
                placeLampMiddle(g); // OR middle

                // Unlike S202 and S202C, these types take the lamp state from lowerLampState().
                g.setColor(COLOR_WHITE);
                drawLamp(g, lowerLampState()); // WH lamp

                g.setColor(COLOR_OFF);
                placeLampBottom(g); // OFF bottom
                placeLampTop(g); // OFF top
                break;

            case S215:
            case S725B:
                g.setColor(COLOR_RED);
                placeLampTop(g); // RD top

                g.setColor(COLOR_OFF);
                placeLampBottom(g); // OFF bottom
                placeLampMiddle(g); // OFF middle
                drawLamp(g, LampState.OFF);
                break;

            case S216:
                g.setColor(COLOR_WHITE);
                placeLampBottom(g); // WH bottom

                g.setColor(COLOR_OFF);
                placeLampMiddle(g); // OFF middle
                placeLampTop(g); // OFF top
                drawLamp(g, LampState.OFF);
                break;

            case ALL:
                // Each circle gets a different colour, and the separate lamp follows
                // upperLampState().
                g.setColor(COLOR_GREEN);
                placeLampBottom(g); // GN bottom

                g.setColor(COLOR_ORANGE);
                placeLampMiddle(g); // OR middle

                g.setColor(COLOR_RED);
                placeLampTop(g); // RD top

                g.setColor(COLOR_WHITE);
                drawLamp(g, upperLampState());
                break;

            default: // all off
                g.setColor(COLOR_OFF);
                placeLampBottom(g); // OFF bottom
                placeLampMiddle(g); // OFF middle
                placeLampTop(g); // OFF top
                drawLamp(g, LampState.OFF);
        }
    }
}
