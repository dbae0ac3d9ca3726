/*
 * Paints one of several point-and-pole patterns onto a Canvas, chosen by a CarLayout value, on top
 * of what PointBase provides. The constructor hands two fixed sizes to PointBase. drawAspect then
 * colors the first, second and third points and a pair of side poles with colorLit, colorDim or
 * stateStack, depending on the case.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

public final class MastSignalShape extends PointBase {
    /**
     * Draws two circles of radius 1.176, mirrored about x = 0 at x = ±3.4944 and sharing y =
     * -1.638. Both are always painted together in the current color.
     */
    private static void drawSidePoles(final Canvas canvas) {
        canvas.fillCircle(-3.4944000000000006, -1.6380000000000001, 1.1760000000000002);
        canvas.fillCircle(3.4944000000000006, -1.6380000000000001, 1.1760000000000002);
    }

    public MastSignalShape() {
        super(10.5, 2.0999999999999996);
    }

    @Override
    public void drawAspect(final Canvas canvas, final CarLayout axle) {
        // Each part takes the color of the last setColor before its draw call. The third point is
        // drawn only in RN, RNAC and _EXPECT, always in stateStack. Every other case leaves it
        // untouched.
        switch (axle) {
            case VL: /* fall trough */
            case VLC:
                canvas.setColor(colorLit);
                drawFirstPoint(canvas);
                canvas.setColor(stateStack);
                drawSecondPoint(canvas);
                drawSidePoles(canvas);
                break;

            case A: /* fall trough */
            case AC:
                canvas.setColor(colorDim);
                drawSecondPoint(canvas);
                canvas.setColor(stateStack);
                drawFirstPoint(canvas);
                drawSidePoles(canvas);
                break;

            case R: /* fall trough */
            case RC:
                canvas.setColor(colorDim);
                drawSidePoles(canvas);
                canvas.setColor(stateStack);
                drawFirstPoint(canvas);
                drawSecondPoint(canvas);
                break;

            // RCAC combines the dim side poles of R/RC with the dim second point of A/AC. Only the
            // first point stays in stateStack.
            case RCAC:
                canvas.setColor(colorDim);
                drawSidePoles(canvas);
                drawSecondPoint(canvas);
                canvas.setColor(stateStack);
                drawFirstPoint(canvas);
                break;

            case RN:
                canvas.setColor(colorLit);
                drawFirstPoint(canvas);
                canvas.setColor(stateStack);
                drawSecondPoint(canvas);
                drawSidePoles(canvas);
                drawThirdPoint(canvas);
                break;

            case RNAC:
                canvas.setColor(colorDim);
                drawSecondPoint(canvas);
                canvas.setColor(stateStack);
                drawFirstPoint(canvas);
                drawSidePoles(canvas);
                drawThirdPoint(canvas);
                break;

            case _EXPECT:
                canvas.setColor(stateStack);
                drawSidePoles(canvas);
                drawFirstPoint(canvas);
                drawSecondPoint(canvas);
                drawThirdPoint(canvas);
                break;

            // ALL shows the first point lit and both the second point and the side poles dim.
            // Nothing in this case is set to stateStack.
            case ALL:
                canvas.setColor(colorLit);
                drawFirstPoint(canvas);
                canvas.setColor(colorDim);
                drawSecondPoint(canvas);
                drawSidePoles(canvas);
                break;

            default:
                canvas.setColor(stateStack);
                drawSidePoles(canvas);
                drawFirstPoint(canvas);
                drawSecondPoint(canvas);
                break;
        }
    }
}
