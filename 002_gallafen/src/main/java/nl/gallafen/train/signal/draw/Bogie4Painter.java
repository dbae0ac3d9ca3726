/*
 * Draws a marker with four axle circles in a vertical column, two on each side of the centre,
 * inside a rounded outline. drawAspect maps each CarLayout to a colour for one or two axles and
 * paints the remaining axles unlit. For some layouts it finishes with the inherited drawOn or
 * drawOff. The outline and axle positions come from literal constants at the end of the class, so
 * changing one offset means recomputing the sizes that depend on it by hand.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Painter for a marker with four axles in a column.
 */
public final class Bogie4Painter extends MarkerSymbol {

    /**
     * Draw lower outer axle.
     */
	private static void drawOuterLow(Canvas canvas) {
		// Outer axles at ±5.5125 with radius 1.47 reach 6.9825. That is 1.764 inside the 8.7465
		// half length, the same margin the three-axle marker keeps.
		canvas.drawCircle(0, -outerOffset, 1.4700000000000002);
	}

    /**
     * Draw lower inner axle.
     */
	private static void drawInnerLow(Canvas canvas) {
		// Inner axles sit at ±1.8375, half the 3.675 spacing from the centre, so the four centres
		// are evenly spaced at -5.5125, -1.8375, 1.8375 and 5.5125.
		canvas.drawCircle(0, -innerOffset, 1.4700000000000002);
	}

    /**
     * Draw upper inner axle.
     */
	private static void drawInnerHigh(Canvas canvas) {
		canvas.drawCircle(0, innerOffset, 1.4700000000000002);
	}

    /**
     * Draw upper outer axle.
     */
	private static void drawOuterHigh(Canvas canvas) {
		canvas.drawCircle(0, outerOffset, 1.4700000000000002);
	}

    public Bogie4Painter() {
    	super(8.4, 0.0);
    }

	@Override
	public double getWidth2() {
		return width;
	}

	@Override
	public double getHeight2() {
		return length;
	}

	@Override
	public void drawLamp(Canvas painter, boolean on) {
		// The order is background fill first, then the optional line along the y = halfLength edge
		// in the same paint, then the outline stroked in OFF_FILL so it sits over the fill.
		painter.setPaint(BACKGROUND_FILL);

		// halfLength 8.7465 is outerOffset 5.5125 plus the 3.234 half width, and length 17.493 and
		// width 6.468 are their doubles. These literals must be kept in step if an offset changes.
		painter.fillRoundRect(-halfWidth, -halfLength, width, length, 5.880000000000001);

		if (on) {
			painter.drawLine(-halfWidth, halfLength, halfWidth, halfLength);
		}

		painter.setPaint(OFF_FILL);

		painter.strokeRoundRect(-halfWidth, -halfLength, width, length, 5.880000000000001);
	}

	@Override
	public void drawAspect(Canvas canvas,
			CarLayout carLayout)
	{
		// Colour is canvas state that persists, so every branch sets it before each group. Layouts
		// not listed fall to the default, which paints all four axles unlit and draws no
		// indicator. A null layout throws NullPointerException here.
		switch (carLayout) {
		case CV:
			canvas.setColor(PURPLE);
			drawOuterLow(canvas);

			canvas.setColor(UNLIT_FILL);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			break;
		// C lights two axles in red, the outer low and the inner high, the same pair that ALL
		// paints red.
		case C:
			canvas.setColor(RED_FILL);
			drawOuterLow(canvas);
			drawInnerHigh(canvas);

			canvas.setColor(UNLIT_FILL);
			drawInnerLow(canvas);
			drawOuterHigh(canvas);
			break;
		case S:
		case SC:
			canvas.setColor(RED_FILL);
			drawInnerHigh(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawOuterHigh(canvas);
			break;
		case VL:
		case VLC:
			canvas.setColor(GREEN_FILL);
			drawInnerLow(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			break;
		case A:
		case AC:
			canvas.setColor(YELLOW_FILL);
			drawOuterHigh(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			break;
		case RN:
			canvas.setColor(GREEN_FILL);
			drawInnerLow(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			// drawOff and drawOn are called after the axles, so whatever they paint lands over
			// them.
			drawOff(canvas);
			break;
		case RRN:
			canvas.setColor(GREEN_FILL);
			drawInnerLow(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			drawOn(canvas);
			break;
		case RNAC:
			canvas.setColor(YELLOW_FILL);
			drawOuterHigh(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			drawOff(canvas);
			break;
		case RRNAC:
		case RRNA:
			canvas.setColor(YELLOW_FILL);
			drawOuterHigh(canvas);

			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			drawOn(canvas);
			break;
		case _CURRENT:
			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			drawOn(canvas);
			break;
		case _EXPECT:
			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			drawOff(canvas);
			break;
		// ALL paints all four axles: red on the outer low and inner high, green on the inner low
		// and yellow on the outer high.
		case ALL:
			canvas.setColor(RED_FILL);
			drawOuterLow(canvas);
			drawInnerHigh(canvas);
			canvas.setColor(GREEN_FILL);
			drawInnerLow(canvas);
			canvas.setColor(YELLOW_FILL);
			drawOuterHigh(canvas);
			break;
		default:
			canvas.setColor(UNLIT_FILL);
			drawOuterLow(canvas);
			drawInnerLow(canvas);
			drawInnerHigh(canvas);
			drawOuterHigh(canvas);
			break;
		}
	}

	/** Distance of the inner axles from the centre. */
	private static final double innerOffset = 1.8375000000000004;

    /** Distance of the outer axles from the centre. */
    private static final double outerOffset = 5.512500000000001;

    /** Half width of the outline. */
    private static final double halfWidth = 3.234000000000001;

    /** Half length of the outline. */
    private static final double halfLength = 8.746500000000001;

    /** Width of the outline. */
    private static final double width = 6.468000000000002;

    /** Length of the outline. */
    private static final double length = 17.493000000000002;
}
