/*
 * Supplies the shared geometry for lamp-panel symbols. Static helpers draw each lamp, stripe, row
 * of small lamps and cab outline at fixed offsets from the origin, and subclasses call them after
 * setting the canvas colour. Width is fixed here at BODY_LENGTH, and each subclass reports its own
 * height and chooses which helpers to light.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;

/**
 * Base symbol for a signal drawn as a panel of round lamps.
 */
public abstract class CarBodyShape extends SignalSymbol {
    // Panel size.
    protected static final double BODY_LENGTH = 9.24;
    /**
     * HALF_LENGTH and HALF_WIDTH are the halves of these sizes: 9.24 / 2 = 4.62 and 16.8 / 2 =
     * 8.4. Changing one size means changing its half as well.
     */
    protected static final double BODY_WIDTH = 16.8;
    protected static final double HALF_LENGTH = 4.62;
    protected static final double HALF_WIDTH = 8.4;

    /**
     * Passed as the last drawArc argument of both cab outlines, not used as a lamp position.
     */
    protected static final double LAMP_X = 2.1;
    // Lamp positions.
    private static final double LAMP_X_FLOAT = 2.1000000312924385;
    /**
     * Front lamps are placed at -LAMP_Y_FLOAT and rear lamps at +LAMP_Y_FLOAT, on opposite sides
     * of the centre lamp.
     */
    private static final double LAMP_Y_FLOAT = 5.880000025033951;
    private static final double LAMP_X_ALT = 2.1000000312924385;
    /**
     * The left stripe uses +STRIPE_Y and the right stripe uses -STRIPE_Y, so the two sit
     * diagonally across the centre.
     */
    private static final double STRIPE_Y = 2.5199999436736107;

    // Lamp radii.
    private static final double LAMP_Z = 1.68;
    private static final double BRAKE_Z = 1.05;
    private static final double ROOF_Z = 0.84;

    /**
     * Height given to the rear cab outline, which starts at y = HALF_WIDTH, the far edge of the
     * front cab.
     */
    protected static final double HALF_HEIGHT2 = 4.20;
    protected static final double STRIPE_X = 2.10;

    // Row of four small lamps.
    private static final double WINDOW_X = 2.10;
    /**
     * WINDOW_SPAN is three times WINDOW_OFFSET (3 × 1.0626 = 3.1878). drawBandRow's four lamps at
     * ±1.0626 and ±3.1878 are therefore evenly spaced 2.1252 apart around x = 0.
     */
    private static final double WINDOW_OFFSET = 1.0626;
    private static final double WINDOW_SPAN = 3.1878;

    // Heights of the two rows of small lamps.
    private static final double BAND_HIGH = 9.450000000000001;
    private static final double BAND_LOW = 11.55;

    /**
     * Geometry.
     */

    protected static final void drawCentreLamp(Canvas canvas) {
        canvas.drawCircle(0.0, 0.0, LAMP_Z);
    }

    protected static final void drawFrontRightLamp(Canvas canvas) {
        canvas.drawCircle(LAMP_X_FLOAT, -LAMP_Y_FLOAT, LAMP_Z);
    }

    protected static final void drawFrontLeftLamp(Canvas canvas) {
        canvas.drawCircle(-LAMP_X_FLOAT, -LAMP_Y_FLOAT, LAMP_Z);
    }

    protected static final void drawRearLeftLamp(Canvas canvas) {
        canvas.drawCircle(-LAMP_X_ALT, LAMP_Y_FLOAT, LAMP_Z);
    }

    protected static final void drawRearRightLamp(Canvas canvas) {
        canvas.drawCircle(LAMP_X_ALT, LAMP_Y_FLOAT, LAMP_Z);
    }

    protected static final void drawBrakeLamps(Canvas canvas) {
        drawLeftStripe(canvas);
        drawRightStripe(canvas);
    }

    protected static final void drawLeftStripe(Canvas canvas) {
        canvas.drawCircle(-LAMP_X_ALT, STRIPE_Y, BRAKE_Z);
    }

    protected static final void drawRightStripe(Canvas canvas) {
        canvas.drawCircle(LAMP_X_ALT, -STRIPE_Y, BRAKE_Z);
    }

    protected static final void drawLowerBand(Canvas canvas) {
        // This row is drawn at BAND_HIGH, y = 9.45; drawUpperBand uses BAND_LOW, y = 11.55.
        drawBandRow(canvas, BAND_HIGH);
    }

    protected static final void drawUpperBand(Canvas canvas) {
        drawBandRow(canvas, BAND_LOW);
    }

    /**
     * Sets no colour of its own, so the four lamps take whatever colour the caller set last.
     */
    protected static final void drawBandRow(Canvas canvas, final double y) {
        canvas.drawCircle(-WINDOW_SPAN, y, ROOF_Z);
        canvas.drawCircle(-WINDOW_OFFSET, y, ROOF_Z);
        canvas.drawCircle(WINDOW_OFFSET, y, ROOF_Z);
        canvas.drawCircle(WINDOW_SPAN, y, ROOF_Z);
    }

    protected static final void drawFrontCab(Canvas canvas) {
        // Starting at (-HALF_LENGTH, -HALF_WIDTH) with the full length and width, the outline is
        // centred on the origin that the lamp helpers use.
        canvas.drawArc(-HALF_LENGTH, -HALF_WIDTH, BODY_LENGTH, BODY_WIDTH,
            LAMP_X);
    }

    protected static final void drawRearCab(Canvas canvas) {
        canvas.drawArc(-HALF_LENGTH, HALF_WIDTH, BODY_LENGTH, HALF_HEIGHT2,
            LAMP_X);
    }

    /**
     * Sprite dimensions
     */

    @Override
    public final double getWidth() {
        // Final, so every panel symbol is 9.24 wide and only the height varies between subclasses.
        return BODY_LENGTH;
    }

}
