/*
 * Draws a taller wagon symbol in two steps. drawLamp traces one closed outline, shifted by 1.617
 * in y, made of a full-height left column and a raised right block. drawAspect paints nine small
 * circles: six in a column at x = -3.234 and three at x = +3.234, each in an aspect colour or in
 * the inherited stateStack colour. Some layouts then call the inherited drawCurrentMark or
 * drawExpectMark after the circles. getWidth2 and getHeight2 return the outline's extent.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

public final class LongWagonPainter
        extends MarkerSymbol {
    /**
     * The lamp methods and getHeight2 use the STEP and size constants; the outline in drawLamp
     * repeats some of these values as literals, so keep both in step by hand.
     */
    private static final double STEP_1 = 1.8375000000000004;
    /**
     * Each step is an odd multiple of STEP_1: 5.5125 = 3 × 1.8375, 9.1875 = 5 × 1.8375 and 12.8625
     * = 7 × 1.8375. Neighbouring circle centres therefore sit 3.675 apart.
     */
    private static final double STEP_2 = 5.512500000000001;
    private static final double STEP_3 = 9.187500000000002;
    private static final double STEP_4 = 12.862500000000002;
    /**
     * HALF_WIDTH places the two circle columns at x = ±3.234. That is the middle of the outline's
     * left column (x -6.468 to 0) and of its right block (x 0 to 6.468).
     */
    private static final double HALF_WIDTH = 3.234000000000001;
    private static final double BODY_EDGE = 12.421500000000002;
    private static final double BODY_HALF = 6.468000000000002;
    private static final double BODY_LENGTH = 28.077000000000005;

    /**
     * Paints the two circles of the x = +3.234 column at y = -12.8625 and y = -5.5125. These are
     * the outer pair of that column; the middle one belongs to drawLeftBuffer.
     */
    private static final void drawRightBuffer(Canvas canvas) {
        canvas.fillCircle(HALF_WIDTH, -STEP_4, 1.4700000000000002);
        canvas.fillCircle(HALF_WIDTH, -STEP_2, 1.4700000000000002);
    }

    /**
     * Paints one circle in each column at y = -9.1875, so this single call lights (-3.234,
     * -9.1875) and (3.234, -9.1875) together.
     */
    private static final void drawLeftBuffer(Canvas canvas) {
        canvas.fillCircle(-HALF_WIDTH, -STEP_3, 1.4700000000000002);
        canvas.fillCircle(HALF_WIDTH, -STEP_3, 1.4700000000000002);
    }

    /**
     * Paints (-3.234, -5.5125). This and the four helpers below each draw one circle of the x =
     * -3.234 column, which, together with drawLeftBuffer, runs from y = -9.1875 to 9.1875.
     */
    private static final void drawLeftBogieLower(Canvas canvas) {
        canvas.fillCircle(-HALF_WIDTH, -STEP_2, 1.4700000000000002);
    }

    /**
     * Paints (-3.234, -1.8375), the column circle nearest zero on the negative side.
     */
    private static final void drawLeftBogieMid(Canvas canvas) {
        canvas.fillCircle(-HALF_WIDTH, -STEP_1, 1.4700000000000002);
    }

    private static final void drawLeftBogieUpper(Canvas canvas) {
        canvas.fillCircle(-HALF_WIDTH, STEP_1, 1.4700000000000002);
    }

    /**
     * Paints (-3.234, 5.5125), in the same x = -3.234 column as the helpers above, mirroring
     * drawLeftBogieLower across y = 0.
     */
    private static final void drawRightBogieLower(Canvas canvas) {
        canvas.fillCircle(-HALF_WIDTH, STEP_2, 1.4700000000000002);
    }

    /**
     * Paints (-3.234, 9.1875), the column end opposite drawLeftBuffer's circle at -9.1875.
     */
    private static final void drawRightBogieUpper(Canvas canvas) {
        canvas.fillCircle(-HALF_WIDTH, STEP_3, 1.4700000000000002);
    }

    /**
     * Both arguments go to a MarkerSymbol constructor, whereas BoxWagonPainter relies on the
     * no-argument one.
     */
    public LongWagonPainter() {
        super(4.83, 0.0);
    }

    @Override
    public double getWidth2() {
        // Returns the width as a literal: the outline in drawLamp spans x = -6.468 to 6.468, and 2
        // × 6.468 = 12.936. Change this value together with the path.
        return 12.936000000000003;
    }

    @Override
    public double getHeight2() {
        // Matches the outline's vertical extent in drawLamp, from y = -15.6555 at the top of the
        // right block to y = 12.4215 at the bottom of the left column: 15.6555 + 12.4215 = 28.077.
        return BODY_LENGTH;
    }

    @Override
    public void drawLamp(Canvas canvas, boolean lit) {
        // The shift is half the sum of the outline's extremes: (-15.6555 + 12.4215) / 2 = -1.617.
        // Moving by +1.617 makes the outline span y = -14.0385 to 14.0385, centred on zero.
        canvas.translate(0.0, 1.6170000000000004);
        if (lit) {
            canvas.setColor(COLOR_ON);
            // This line lies along y = 12.4215 across the left column (x -6.468 to 0) and touches
            // the rounded bottom of the outline. It is drawn before the body and in the same
            // colour.
            canvas.drawLine(- 6.468000000000002, 12.421500000000002, 0.0, 12.421500000000002);
        }
        // The colour is set again outside the if so the fill still uses COLOR_ON when lit is
        // false.
        canvas.setColor(COLOR_ON);
        canvas.beginPath();
        // The path starts on the left side at y = -9.1875 and rounds the top-left corner to y =
        // -12.4215. At x = 0 it steps up to the right block's top at y = -15.6555, then runs down
        // the right side to y = -2.7195.
        canvas.moveTo(- 6.468000000000002, - 9.1875);
        canvas.quadTo(- 6.468000000000002, - 12.421500000000002, - 3.234000000000001, - 12.421500000000002);
        canvas.lineTo(0.0, - 12.421500000000002);
        canvas.quadTo(0.0, - 15.655500000000004, 3.234000000000001, - 15.655500000000004);
        canvas.quadTo(6.468000000000002, - 15.655500000000004, 6.468000000000002, - 12.421500000000002);
        canvas.lineTo(6.468000000000002, - 5.9535);
        canvas.quadTo(6.468000000000002, - 2.7195, 3.234000000000001, - 2.7195);
        // From here the path runs down x = 0 to y = 9.1875, forming the right edge of the left
        // column. It then rounds the bottom, and closePath returns up the straight left side.
        canvas.lineTo(0.0, - 2.7195);
        canvas.lineTo(0.0, 9.1875);
        canvas.quadTo(0.0, 12.421500000000002, - 3.234000000000001, 12.421500000000002);
        canvas.quadTo(- 6.468000000000002, 12.421500000000002, - 6.468000000000002, 9.1875);
        canvas.closePath();
        // The shape is filled in COLOR_ON and then stroked in OFF_FILL, so the outline is drawn
        // over the edge of the fill.
        canvas.fillPath();
        canvas.setColor(OFF_FILL);
        canvas.strokePath();
        // Clears the y shift so that later drawing on the same canvas, such as the circles in
        // drawAspect, uses unshifted coordinates.
        canvas.resetTransform();
    }

    @Override
    public void drawAspect(Canvas canvas, CarLayout acl) {
        // Lit lamps are drawn in their aspect colour first, the remaining lamps in the idle colour.
        switch (acl) {
            // Every branch, ALL and the fall-through included, calls each of the seven helpers
            // exactly once, so all nine circles are painted once. A new case should keep that
            // rule, painting its lit circles first and then switching to stateStack for the rest.
            // A null acl throws NullPointerException at the switch.
            case CV: {
                // CV lights (-3.234, -5.5125) in PURPLE; every other layout that lights that
                // circle uses RED_FILL.
                canvas.setColor(PURPLE);
                LongWagonPainter.drawLeftBogieLower(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            case C: {
                // C differs from S and SC only by also lighting (-3.234, -5.5125) red alongside
                // (-3.234, 5.5125).
                canvas.setColor(RED_FILL);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            case S:
            case SC: {
                canvas.setColor(RED_FILL);
                LongWagonPainter.drawRightBogieLower(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            case VL:
            case VLC: {
                canvas.setColor(GREEN_FILL);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            case A:
            case AC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawRightBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                return;
            }
            case M:
            case MC: {
                canvas.setColor(BLACK);
                LongWagonPainter.drawLeftBogieMid(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            case R:
            case RC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawLeftBuffer(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            // RCAC lights both the R circles and the A circle, so the drawLeftBuffer pair and
            // (-3.234, 9.1875) are all yellow.
            case RCAC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                return;
            }
            case RR:
            case RRC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawRightBuffer(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
            // These four layouts light the RR pair and the A circle together: (3.234, -12.8625),
            // (3.234, -5.5125) and (-3.234, 9.1875).
            case RRA:
            case RRAC:
            case RRCA:
            case RRCAC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawRightBogieUpper(canvas);
                LongWagonPainter.drawRightBuffer(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                return;
            }
            // RN and RRN light the same circle as VL and VLC. They differ only in the mark drawn
            // after the circles: expect for RN, current for RRN.
            case RN: {
                canvas.setColor(GREEN_FILL);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                // Called after the circles so the mark is painted over them, with stateStack as
                // the colour set at this point.
                this.drawExpectMark(canvas);
                return;
            }
            case RRN: {
                canvas.setColor(GREEN_FILL);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                this.drawCurrentMark(canvas);
                return;
            }
            // RNAC lights the A circle and adds the expect mark; RRNA and RRNAC below light the
            // same circle with the current mark instead.
            case RNAC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawRightBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                this.drawExpectMark(canvas);
                return;
            }
            case RRNA:
            case RRNAC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawRightBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                this.drawCurrentMark(canvas);
                return;
            }
            // Lights the same circle pair as R and adds the current mark; RRNRCAC below adds the A
            // circle to this.
            case RRNR:
            case RRNRC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawLeftBuffer(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                this.drawCurrentMark(canvas);
                return;
            }
            case RRNRCAC: {
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                this.drawCurrentMark(canvas);
                return;
            }
            // _CURRENT and _EXPECT light no circle and differ from the fall-through only by the
            // mark they draw.
            case _CURRENT: {
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                this.drawCurrentMark(canvas);
                return;
            }
            case _EXPECT: {
                canvas.setColor(this.stateStack);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawLeftBogieMid(canvas);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                this.drawExpectMark(canvas);
                return;
            }
            // ALL paints every circle lit, none in stateStack, and draws no mark. In the x =
            // -3.234 column, y = ±5.5125 are red, -1.8375 is black and 1.8375 is green. The five
            // circles of drawRightBuffer, drawLeftBuffer and drawRightBogieUpper are yellow.
            case ALL: {
                canvas.setColor(RED_FILL);
                LongWagonPainter.drawLeftBogieLower(canvas);
                LongWagonPainter.drawRightBogieLower(canvas);
                canvas.setColor(BLACK);
                LongWagonPainter.drawLeftBogieMid(canvas);
                canvas.setColor(GREEN_FILL);
                LongWagonPainter.drawLeftBogieUpper(canvas);
                canvas.setColor(YELLOW_FILL);
                LongWagonPainter.drawRightBuffer(canvas);
                LongWagonPainter.drawLeftBuffer(canvas);
                LongWagonPainter.drawRightBogieUpper(canvas);
                return;
            }
        }
        // Any layout without a case reaches here and gets all nine circles in stateStack with no
        // mark.
        canvas.setColor(this.stateStack);
        LongWagonPainter.drawRightBuffer(canvas);
        LongWagonPainter.drawLeftBuffer(canvas);
        LongWagonPainter.drawLeftBogieLower(canvas);
        LongWagonPainter.drawLeftBogieMid(canvas);
        LongWagonPainter.drawLeftBogieUpper(canvas);
        LongWagonPainter.drawRightBogieLower(canvas);
        LongWagonPainter.drawRightBogieUpper(canvas);
    }
}
