/*
 * Draws a three-lamp signal symbol: drawLamp traces the housing outline, and drawAspect colours
 * the lamps. The left, right and top lamps sit at y = LAMP_OFFSET_Y (1.68) and the bottom lamp
 * sits at y = -1.68, on x = ±3.36 or 0. Each case sets a colour before the lamp it lights and
 * paints the rest in COLOR_OFF. The exception is S216, which paints only the top lamp.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalSystemA;

/**
 * Signal with three lamps: two side by side and one centred below them. A centred lamp between the upper two is only
 * used for <tt>S216</tt>.
 */
public final class SemaphoreSignal extends SignalSymbol {

    public SemaphoreSignal() {
    }

    /**
     * WIDTH and HEIGHT are twice BODY_WIDTH and BODY_HEIGHT, which matches the outline's extent of
     * ±6.09 by ±4.515.
     */
    private static final double WIDTH = 12.18;
    private static final double HEIGHT = 9.03;
    private static final double BODY_WIDTH = 6.09;
    private static final double BODY_HEIGHT = 4.515;
    private static final double LAMP_OFFSET_X = 3.36;
    private static final double LAMP_OFFSET_Y = 1.68;
    private static final double RADIUS = 2.73;

    /**
     * RADIUS × √2 / 2 ≈ 1.9304, and HALF_DIAGONAL ≈ 0.9652. These give LAMP_X ≈ 5.2904, LAMP_Y_NEG
     * ≈ -3.6104, LAMP_Y_LOW ≈ -0.2504 and LAMP_Y_HIGH ≈ 0.7148.
     */
    private static final double DIAGONAL = (RADIUS * Math.sqrt(2)) * 0.5;
    private static final double HALF_DIAGONAL = DIAGONAL * 0.5;
    private static final double LAMP_X = (LAMP_OFFSET_X + DIAGONAL);
    private static final double LAMP_Y_NEG = -LAMP_OFFSET_Y - DIAGONAL;
    private static final double LAMP_Y_LOW = LAMP_OFFSET_Y - DIAGONAL;
    private static final double LAMP_Y_HIGH = LAMP_OFFSET_Y - HALF_DIAGONAL;
    private static final double MARK_SIZE = 1.4700000000000002;

    private static final void drawLampBottom(Canvas canvas) {
        canvas.circle(0, -LAMP_OFFSET_Y, LAMP_DEPTH);
    }

    private static final void drawLampLeft(Canvas canvas) {
        canvas.circle(-LAMP_OFFSET_X, LAMP_OFFSET_Y, LAMP_DEPTH);
    }

    private static final void drawLampRight(Canvas canvas) {
        canvas.circle(LAMP_OFFSET_X, LAMP_OFFSET_Y, LAMP_DEPTH);
    }

    private static final void drawLampTop(Canvas canvas) {
        canvas.circle(0, LAMP_OFFSET_Y, LAMP_DEPTH);
    }


    @Override
    public final void drawLamp(Canvas canvas, boolean turnedOn) {
        canvas.setColor(COLOR_ON);
        canvas.beginPath();
        canvas.moveTo(-LAMP_OFFSET_X, BODY_HEIGHT);
        // The path starts on the top edge at (-3.36, 4.515). The first curve rounds the upper-left
        // corner down to (-6.09, 1.68), and the next one bends inward to about (-5.29, -0.25).
        canvas.quadTo(-BODY_WIDTH, BODY_HEIGHT, -BODY_WIDTH, LAMP_OFFSET_Y);

        canvas.quadTo(-BODY_WIDTH, LAMP_Y_HIGH, -LAMP_X, LAMP_Y_LOW);

        // A straight edge slopes inward to about (-1.93, -3.61), and a curve then meets the lowest
        // point, (0, -4.515).
        canvas.lineTo(-DIAGONAL, LAMP_Y_NEG);
        canvas.quadTo(-HALF_DIAGONAL, -BODY_HEIGHT, 0, -BODY_HEIGHT);
        // mirrored around the y axis
        canvas.quadTo(HALF_DIAGONAL, -BODY_HEIGHT, DIAGONAL, LAMP_Y_NEG);

        // The right side repeats the left path mirrored in x and in reverse order, ending at
        // (3.36, 4.515); closePath then draws the straight top edge back to the start.
        canvas.lineTo(LAMP_X, LAMP_Y_LOW);
        canvas.quadTo(BODY_WIDTH, LAMP_Y_HIGH, BODY_WIDTH, LAMP_OFFSET_Y);
        canvas.quadTo(BODY_WIDTH, BODY_HEIGHT, LAMP_OFFSET_X, BODY_HEIGHT);

        canvas.closePath();
        canvas.fill();
        canvas.stroke();

        if (turnedOn) {
            // When turned on, a 2.94 by 1.47 rectangle, centred on x = 0, is drawn starting at the
            // top edge y = BODY_HEIGHT.
            canvas.rectangle(-MARK_SIZE, BODY_HEIGHT, 2 * MARK_SIZE, MARK_SIZE);
        }
    }

    @Override
    public void drawAspect(Canvas canvas, SignalSystemA code) {
        switch (code) {
        case S215:
        case S725B:
        {
            canvas.setColor(RED);
            drawLampLeft(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampBottom(canvas);
            drawLampRight(canvas);
        }
        break;
        case S201:
        case S206:
        case S206B:
        {
            canvas.setColor(GREEN);
            drawLampBottom(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampRight(canvas);
            drawLampLeft(canvas);
        }
        break;
        case S212:
        case S214:
        {
            canvas.setColor(YELLOW);
            drawLampRight(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampBottom(canvas);
            drawLampLeft(canvas);
        }
        break;
        case S216:
        {
            // For S216 only the top lamp is drawn, in OFF (Color2.BLACK); the left, right and
            // bottom lamps are not painted at all.
            canvas.setColor(OFF);
            drawLampTop(canvas);
        }
        break;
        // ALL lights every lamp in its own colour and is drawn when the state is no SignalSystemA.
        case ALL: {
            canvas.setColor(RED);
            drawLampLeft(canvas);
            canvas.setColor(YELLOW);
            drawLampRight(canvas);
            canvas.setColor(GREEN);
            drawLampBottom(canvas);
        }
        break;
        default: {
            // Any other code paints the left, right and bottom lamps in COLOR_OFF.
            canvas.setColor(COLOR_OFF);
            drawLampLeft(canvas);
            drawLampRight(canvas);
            drawLampBottom(canvas);
        }
        break;
        }
    }

    @Override
    public final double getWidth2() {
        return WIDTH;
    }

    @Override
    public final double getHeight2() {
        return HEIGHT;
    }
}
