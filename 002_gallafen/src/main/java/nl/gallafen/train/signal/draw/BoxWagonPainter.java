/*
 * Draws a wagon symbol in two steps. drawLamp fills and outlines a rounded body. drawAspect paints
 * two circles on the centre line at x = -2.205 and x = +2.205, each in an aspect colour chosen
 * from the CarLayout value or in the inherited stateStack colour. getWidth2 and getHeight2 report
 * the body's length and depth from the same constants that drawLamp uses.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

public final class BoxWagonPainter extends MarkerSymbol {
    /**
     * The wheels, the size getters and the body in drawLamp use these constants.
     */
    private static final double WHEEL_OFFSET = 2.205;
    private static final double WHEEL_SPAN = 5.439000000000001;
    private static final double LAMP_HALF = 3.234000000000001;
    /**
     * BODY_LENGTH is twice WHEEL_SPAN (2 × 5.439 = 10.878) and BODY_DEPTH is twice LAMP_HALF (2 ×
     * 3.234 = 6.468). A body drawn from (-WHEEL_SPAN, -LAMP_HALF) with these as width and height
     * is therefore centred on the origin.
     */
    private static final double BODY_LENGTH = 10.878000000000002;
    private static final double BODY_DEPTH = 6.468000000000002;

    private static void drawLeftWheel(Canvas canvas) {
        canvas.fillCircle(-WHEEL_OFFSET, 0.0, 1.4700000000000002);
    }

    private static void drawRightWheel(Canvas canvas) {
        canvas.fillCircle(WHEEL_OFFSET, 0.0, 1.4700000000000002);
    }

    @Override
    public double getWidth2() {
        return BODY_LENGTH;
    }

    @Override
    public double getHeight2() {
        return BODY_DEPTH;
    }

    @Override
    public void drawLamp(Canvas canvas, boolean lit) {
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(- WHEEL_SPAN, - LAMP_HALF, BODY_LENGTH, BODY_DEPTH, 5.880000000000001);
        if (lit) {
            // The colour is still COLOR_ON here, so the line runs along the body edge at y =
            // LAMP_HALF, from one end of the body to the other, in the fill colour.
            canvas.drawLine(- WHEEL_SPAN, LAMP_HALF, WHEEL_SPAN, LAMP_HALF);
        }
        canvas.setColor(OFF_FILL);
        canvas.strokeRoundRect(- WHEEL_SPAN, - LAMP_HALF, BODY_LENGTH, BODY_DEPTH, 5.880000000000001);
    }

    @Override
    public void drawAspect(Canvas canvas, CarLayout acl) {
        // Lit lamps are drawn in their aspect colour first, the remaining ones in the idle colour.
        switch (acl) {
            case C:
            case CV:
            case S:
            case SC: {
                canvas.setColor(PURPLE);
                BoxWagonPainter.drawRightWheel(canvas);
                canvas.setColor(this.stateStack);
                BoxWagonPainter.drawLeftWheel(canvas);
                return;
            }
            case M:
            case MC: {
                canvas.setColor(BLACK);
                BoxWagonPainter.drawLeftWheel(canvas);
                canvas.setColor(this.stateStack);
                BoxWagonPainter.drawRightWheel(canvas);
                return;
            }
            case ALL: {
                canvas.setColor(BLACK);
                BoxWagonPainter.drawLeftWheel(canvas);
                canvas.setColor(PURPLE);
                BoxWagonPainter.drawRightWheel(canvas);
                return;
            }
        }
        // Any layout without a case above, such as VL, leaves both circles in stateStack. A null
        // acl makes the enum switch throw NullPointerException before anything is drawn.
        canvas.setColor(this.stateStack);
        BoxWagonPainter.drawLeftWheel(canvas);
        BoxWagonPainter.drawRightWheel(canvas);
    }
}
