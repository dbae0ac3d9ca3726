/*
 * Draws a symbol of three lamps in a column inside a rounded body. drawBody fills and outlines the
 * body and can add a warrant mark. drawKind lights lamps per DwarfAspect in green, yellow or red,
 * draws the rest in BASE_COLOR, and for some aspects also calls drawShapeOn or drawShapeOff from
 * SignalPainterBase. Lamp positions and body size derive from two offsets, so changing SIDE_OFFSET
 * moves the outer lamps and resizes the body together.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DwarfAspect;

/**
 * Symbol with three lamps in a vertical row.
 */
public final class LocomotiveShape extends SignalPainterBase {
    // Distance of the outer lamps from the centre.
    private static double SIDE_OFFSET = 3.6750000000000007;

    // Half sizes of the body.
    private static double INNER_HALF = 3.234000000000001;

    /**
     * 6.909 = 3.675 + 3.234, the outer lamp offset plus the same margin as INNER_HALF. An outer
     * lamp of radius 1.47 reaches 3.675 + 1.47 = 5.145, which leaves 1.764 to the body edge.
     */
    private static double OUTER_HALF = SIDE_OFFSET + 3.234000000000001;

    /**
     * BODY_LENGTH = 2 × 3.234 = 6.468 and BODY_WIDTH = 2 × 6.909 = 13.818. Both are computed once
     * at class load from the fields declared above them, so this declaration order matters.
     */
    private static double BODY_LENGTH = (double)2 * INNER_HALF;

    private static double BODY_WIDTH = (double)2 * OUTER_HALF;

    /**
     * Geometry.
     */

    private static void drawLeftAxle(Canvas canvas) {
        // Sits at the negative-y end of the column; drawRightAxle mirrors it at +SIDE_OFFSET.
        canvas.drawCircle(0.0, -SIDE_OFFSET, 1.4700000000000002);
    }

    private static void drawCentreAxle(Canvas canvas) {
        canvas.drawCircle(0.0, 0.0, 1.4700000000000002);
    }

    private static void drawRightAxle(Canvas canvas) {
        canvas.drawCircle(0.0, SIDE_OFFSET, 1.4700000000000002);
    }

    public LocomotiveShape() {
        super(8.4, 0.0);
    }

    /**
     * Sprite dimensions
     */
    @Override
    public final double getWidth() {
        // Width is the inner extent 6.468 and height the outer extent 13.818, matching the body
        // box drawn in drawBody.
        return BODY_LENGTH;
    }

    @Override
    public final double getHeight() {
        return BODY_WIDTH;
    }

    @Override
    public final void drawBody(Canvas canvas, boolean warrant) {
        // The fill comes before the outline in offColor, so the outline and the warrant mark are
        // painted over it.
        canvas.setColor(offColor);
        canvas.fillArc(-INNER_HALF, -OUTER_HALF, BODY_LENGTH, BODY_WIDTH, 5.880000000000001);
        canvas.setColor(LIGHT_COLOR);
        // Uses the same box and last argument as the fill, so the outline traces its edge.
        canvas.drawArc(-INNER_HALF, -OUTER_HALF, BODY_LENGTH, BODY_WIDTH, 5.880000000000001);
        if(warrant) {
            // Drawn in LIGHT_COLOR, which is still set from the outline.
            canvas.drawRect(-INNER_HALF, OUTER_HALF, INNER_HALF, OUTER_HALF);
        }
    }

    @Override
    public void drawKind(Canvas canvas, DwarfAspect aspect) {
        // Green only ever goes on the left lamp, yellow on the right and red on the centre. Each
        // case sets the lit colour, draws that lamp, then draws the others in BASE_COLOR.
        switch(aspect) {
            case RN:
                canvas.setColor(greenColor);
                drawLeftAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                // RN, RNAC and _EXPECT finish with drawShapeOff, and RRN, RRNA, RRNAC and _CURRENT
                // finish with drawShapeOn. Every other case calls neither.
                drawShapeOff(canvas);
                break;
            case RRN:
                canvas.setColor(greenColor);
                drawLeftAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                drawShapeOn(canvas);
                break;
            case RNAC:
                canvas.setColor(yellowColor);
                drawRightAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                drawShapeOff(canvas);
                break;
            case RRNA:
            case RRNAC:
                canvas.setColor(yellowColor);
                drawRightAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                drawShapeOn(canvas);
                break;
            // VL and VLC draw the same lamps as RN but make no shape call; A and AC, like S and
            // SC, also draw identically to each other.
            case VL:
                canvas.setColor(greenColor);
                drawLeftAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                break;
            case VLC:
                canvas.setColor(greenColor);
                drawLeftAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                break;
            case A:
                canvas.setColor(yellowColor);
                drawRightAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                break;
            case AC:
                canvas.setColor(yellowColor);
                drawRightAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                break;
            case S:
                canvas.setColor(redColor);
                drawCentreAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawRightAxle(canvas);
                break;
            case SC:
                canvas.setColor(redColor);
                drawCentreAxle(canvas);
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawRightAxle(canvas);
                break;
            // _CURRENT and _EXPECT light no lamp and differ only in which shape call follows.
            case _CURRENT:
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                drawShapeOn(canvas);
                break;
            case _EXPECT:
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                drawShapeOff(canvas);
                break;
            // The only case that lights all three lamps, each in its own colour.
            case ALL:
                canvas.setColor(greenColor);
                drawLeftAxle(canvas);
                canvas.setColor(redColor);
                drawCentreAxle(canvas);
                canvas.setColor(yellowColor);
                drawRightAxle(canvas);
                break;
            // Any aspect not listed shows all three lamps in BASE_COLOR with no shape call.
            default:
                canvas.setColor(BASE_COLOR);
                drawLeftAxle(canvas);
                drawCentreAxle(canvas);
                drawRightAxle(canvas);
                break;
        }
    }

}
