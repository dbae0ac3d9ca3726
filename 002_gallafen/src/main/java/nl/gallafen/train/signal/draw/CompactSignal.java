/*
 * Draws a signal symbol with three lamps on one vertical line, at y = -TOP_OFFSET, 0 and
 * TOP_OFFSET (-5.25, 0 and 5.25). drawLamp paints the rounded housing, and drawAspect uses the
 * code to pick which lamp to light. Every lamp it does not light is painted in COLOR_OFF. Codes
 * that share a case, such as S215 and S725B, give the same picture.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalSystemA;

/**
 * Signal with one column of three lamps: red at the top, yellow in the centre and green at the bottom.
 * 
 */
public final class CompactSignal extends SignalSymbol {

    private static final double WIDTH = 8.4;
    /**
     * This equals 2 × 9.45, so the housing spans y from -9.45 to 9.45 and encloses the outer lamps
     * at ±5.25.
     */
    private static final double HEIGHT = 18.900000000000002; // 2xHALF_HEIGHT
    private static final double HALF_WIDTH = WIDTH * 0.5;
    private static final double HALF_HEIGHT = HEIGHT * 0.5;
    /**
     * Passed as the roundRect corner value; it is the same as WIDTH.
     */
    private static final double DEPTH = 8.4;

    private static final void drawLampBottom(Canvas canvas) {
        canvas.circle(0, -TOP_OFFSET, LAMP_DEPTH);
    }

    private static final void drawLampCenter(Canvas canvas) {
        canvas.circle(0, 0, LAMP_DEPTH);
    }

    private static final void drawLampTop(Canvas canvas) {
        canvas.circle(0, TOP_OFFSET, LAMP_DEPTH);
    }

    @Override
    public final void drawLamp(Canvas canvas, boolean turnedOn) {
        canvas.setColor(COLOR_ON);
        canvas.roundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, DEPTH);
        if (turnedOn) {
            // When turned on, a line is drawn across the full width of the housing at the edge y =
            // HALF_HEIGHT.
            canvas.line(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
        }
    }

    @Override
    public void drawAspect(Canvas canvas, SignalSystemA code) {
        switch (code) {
        case S215:
        case S725B:
        {
            canvas.setColor(RED); // red
            drawLampTop(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampBottom(canvas);
            drawLampCenter(canvas);
        }
        break;
        case S201:
        case S206: {
            canvas.setColor(GREEN); // green
            drawLampBottom(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampCenter(canvas);
            drawLampTop(canvas);
        }
        break;
        case S212:
        case S214:
        {
            canvas.setColor(YELLOW); // yellow
            drawLampCenter(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampBottom(canvas);
            drawLampTop(canvas);
        }
        break;
        case S216: {
            // For S216 the bottom lamp gets OFF (Color2.BLACK), while the centre and top lamps get
            // COLOR_OFF.
            canvas.setColor(OFF); // off
            drawLampBottom(canvas);
            canvas.setColor(COLOR_OFF);
            drawLampCenter(canvas);
            drawLampTop(canvas);
        }
        break;
        // ALL lights all three lamps, each in its own colour; SignalSymbol.draw falls back to it
        // for any state that is no SignalSystemA.
        case ALL: {
            canvas.setColor(GREEN); // green
            drawLampBottom(canvas);
            canvas.setColor(YELLOW); // yellow
            drawLampCenter(canvas);
            canvas.setColor(RED); // red
            drawLampTop(canvas);
        }
        break;
        default: {
            // Any code not listed leaves all three lamps in COLOR_OFF.
            canvas.setColor(COLOR_OFF);
            drawLampBottom(canvas);
            drawLampCenter(canvas);
            drawLampTop(canvas);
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
