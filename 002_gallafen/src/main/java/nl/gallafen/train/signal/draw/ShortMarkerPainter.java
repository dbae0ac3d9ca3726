/*
 * Paints two circles stacked at (0, -2.205) and (0, 2.205), colouring each from the CarLayout
 * value or with the inherited stateStack colour. paintType overrides MarkerPainter's method and
 * uses its colour constants.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

public final class ShortMarkerPainter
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
            // This follows the same mapping as BoxWagonPainter.drawAspect, with the upper circle
            // taking the place of the right wheel. These four layouts light (0, 2.205) purple.
            case C:
            case CV:
            case S:
            case SC: {
                canvas.setColor(PURPLE);
                ShortMarkerPainter.drawUpperMarker(canvas);
                canvas.setColor(this.stateStack);
                ShortMarkerPainter.drawLowerMarker(canvas);
                return;
            }
            case M:
            case MC: {
                canvas.setColor(BLACK);
                ShortMarkerPainter.drawLowerMarker(canvas);
                canvas.setColor(this.stateStack);
                ShortMarkerPainter.drawUpperMarker(canvas);
                return;
            }
            // ALL lights both circles, the lower black and the upper purple, and paints nothing in
            // stateStack.
            case ALL: {
                canvas.setColor(BLACK);
                ShortMarkerPainter.drawLowerMarker(canvas);
                canvas.setColor(PURPLE);
                ShortMarkerPainter.drawUpperMarker(canvas);
                return;
            }
        }
        // Any other layout leaves both circles in stateStack; a null acl throws
        // NullPointerException at the switch first.
        canvas.setColor(this.stateStack);
        ShortMarkerPainter.drawLowerMarker(canvas);
        ShortMarkerPainter.drawUpperMarker(canvas);
    }
}
