/*
 * Paints the same two stacked circles at (0, -2.205) and (0, 2.205) as ShortMarkerPainter but with
 * its own mapping. S and SC light the upper circle red, VL and VLC light the lower circle green,
 * and ALL lights both. All other layouts leave both circles in stateStack.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

public final class ShortWagonPainter
        extends MarkerPainter {
    private static void drawLowerMarker(Canvas canvas) {
        canvas.fillCircle(0.0, - 2.205, 1.4700000000000002);
    }

    private static void drawUpperMarker(Canvas canvas) {
        canvas.fillCircle(0.0, 2.205, 1.4700000000000002);
    }

    @Override
    public void paintType(Canvas canvas, CarLayout acl) {
        // Lit markers are drawn in their aspect colour first, the remaining ones in the idle colour.
        switch (acl) {
            case S:
            case SC: {
                canvas.setColor(RED_FILL);
                ShortWagonPainter.drawUpperMarker(canvas);
                canvas.setColor(this.stateStack);
                ShortWagonPainter.drawLowerMarker(canvas);
                return;
            }
            // VL and VLC light the opposite circle from S and SC, so each circle has a single lit
            // colour.
            case VL:
            case VLC: {
                canvas.setColor(GREEN_FILL);
                ShortWagonPainter.drawLowerMarker(canvas);
                canvas.setColor(this.stateStack);
                ShortWagonPainter.drawUpperMarker(canvas);
                return;
            }
            case ALL: {
                canvas.setColor(GREEN_FILL);
                ShortWagonPainter.drawLowerMarker(canvas);
                canvas.setColor(RED_FILL);
                ShortWagonPainter.drawUpperMarker(canvas);
                return;
            }
        }
        // Reached by any layout without a case, including C and M, which ShortMarkerPainter does
        // light; a null acl throws NullPointerException before this point.
        canvas.setColor(this.stateStack);
        ShortWagonPainter.drawLowerMarker(canvas);
        ShortWagonPainter.drawUpperMarker(canvas);
    }
}
