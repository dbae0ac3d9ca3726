/*
 * Draws a marker symbol whose state is a CarLayout. It has two lamps inherited from PointBase and
 * two small side points, mirrored at x = ±3.4944 and y = 1.638 with size SIZE_SMALL (1.176).
 * drawAspect lights either one lamp or the side points, depending on the layout, and paints the
 * rest in COLOR_OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Marker with a green and a yellow lamp from the base class and a lamp on either side.
 */
public final class PointMarker extends PointBase {

    public PointMarker() {
    }

    /**
     * Draw left point.
     */
    private static void drawLeftPoint(Canvas canvas) {
        canvas.circle(-3.4944000000000006, 1.6380000000000001, SIZE_SMALL);
    }

    /**
     * Draw right point.
     */
    private static void drawRightPoint(Canvas canvas) {
        canvas.circle(3.4944000000000006, 1.6380000000000001, SIZE_SMALL);
    }

    /**
     * Fill symbol with the layouts.
     *
     * @param layout as state
     */
    @Override
    public void drawAspect(Canvas canvas, CarLayout layout) {
        switch (layout) {
        // D lights both side points, the right one in RED_FILL and the left one in YELLOW_FILL,
        // and leaves both lamps unlit.
        case D: {
            canvas.setColor(RED_FILL); // red
            drawRightPoint(canvas);
            canvas.setColor(YELLOW_FILL); // yellow
            drawLeftPoint(canvas);
            canvas.setColor(COLOR_OFF);
            drawGreenLamp(canvas);
            drawYellowLamp(canvas);

        }
            break;
        // VL and VLC share the green lamp; A and AC below share the yellow lamp.
        case VL:
        case VLC: {
            canvas.setColor(GREEN_FILL); // green
            drawGreenLamp(canvas);
            canvas.setColor(COLOR_OFF);
            drawYellowLamp(canvas);
            drawLeftPoint(canvas);
            drawRightPoint(canvas);
        }
            break;
        case A:
        case AC: {
            canvas.setColor(YELLOW_FILL); // yellow
            drawYellowLamp(canvas);
            canvas.setColor(COLOR_OFF);
            drawGreenLamp(canvas);
            drawLeftPoint(canvas);
            drawRightPoint(canvas);
        }
            break;
        case ALL: {
            canvas.setColor(RED_FILL); // red
            drawRightPoint(canvas);
            canvas.setColor(GREEN_FILL); // green
            drawGreenLamp(canvas);
            // YELLOW_FILL stays set, so the left point is painted yellow along with the yellow
            // lamp.
            canvas.setColor(YELLOW_FILL); // yellow
            drawYellowLamp(canvas);
            drawLeftPoint(canvas);
        }
            break;
        default: {
            // Any other layout paints every lamp and point in COLOR_OFF.
            canvas.setColor(COLOR_OFF);
            drawGreenLamp(canvas);
            drawYellowLamp(canvas);
            drawLeftPoint(canvas);
            drawRightPoint(canvas);
        }
            break;
        }
    }
}
