/*
 * Draws a marker with five axle circles in a vertical column around a centre axle, inside a
 * rounded outline. drawLamp paints the outline. drawAspect picks the lit axle or axles and their
 * colour from the CarLayout, paints the others unlit and, for some layouts, ends with the
 * inherited drawOn or drawOff. All geometry comes from static literal constants, so sizes that
 * derive from one another must be kept consistent by hand.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Painter for a marker with five axles in a column.
 */
public final class Bogie5Painter extends MarkerSymbol {

	/** Width of the outline. */
	private static final double width = 6.468000000000002;

	/** Length of the outline. */
	private static final double length = 21.168000000000006;

	public Bogie5Painter() {

		super(8.4, 0.0);
	}

	@Override
	public double getWidth2() {

		// width 6.468 is twice halfWidth 3.234. length 21.168 is twice halfLength 10.584, which is
		// outerOffset 7.35 plus 3.234.
		return width;
	}

	@Override
	public double getHeight2() {

		return length;
	}

	@Override
	public void drawLamp(Canvas painter,
			boolean on) {
		painter.setColor(BACKGROUND_FILL);
		// Every size here is a static final with a literal initializer, a compile-time constant,
		// so it has its value whether it is declared above or below the methods.
		painter.fillRoundRect(-halfWidth, -halfLength, width,
				length, 5.880000000000001);

		if (on) {
			// The edge line is drawn while BACKGROUND_FILL is still set. The outline stroke that
			// follows is in OFF_FILL.
			painter.line(-halfWidth, halfLength,
					halfWidth, halfLength);
		}

		painter.setColor(OFF_FILL);
		painter.drawRoundRect(-halfWidth, -halfLength, width,
				length, 5.880000000000001);
	}

	@Override
	public void drawAspect(Canvas painter,
			CarLayout carLayout)
	{
		// The canvas colour persists between calls, so each branch sets it before each group of
		// circles. Unlisted layouts reach the default and get five unlit axles with no indicator.
		// A null layout throws NullPointerException here.
		switch (carLayout) {
		case CV:
			painter.setColor(PURPLE);
			drawOuterLow(painter);

			painter.setColor(UNLIT_FILL);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			break;
		case C:
			painter.setColor(RED_FILL);
			drawOuterLow(painter);
			drawInnerHigh(painter);

			painter.setColor(UNLIT_FILL);
			drawInnerLow(painter);
			drawCentre(painter);
			drawOuterHigh(painter);
			break;
		case S:
		case SC:
			painter.setColor(RED_FILL);
			drawInnerHigh(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawOuterHigh(painter);
			break;
		case VL:
		case VLC:
			painter.setColor(GREEN_FILL);
			drawCentre(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			break;
		case A:
		case AC:
			painter.setColor(YELLOW_FILL);
			drawOuterHigh(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			break;
		// M and MC light only the lower inner axle, in BLACK.
		case M:
		case MC:
			painter.setColor(BLACK);
			drawInnerLow(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			break;
		case RN:
			painter.setColor(GREEN_FILL);
			drawCentre(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			drawOff(painter);
			break;
		case RRN:
			painter.setColor(GREEN_FILL);
			drawCentre(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			drawOn(painter);
			break;
		case RNAC:
			painter.setColor(YELLOW_FILL);
			drawOuterHigh(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOff(painter);
			break;
		case RRNAC:
		case RRNA:
			painter.setColor(YELLOW_FILL);
			drawOuterHigh(painter);

			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOn(painter);
			break;
		case _CURRENT:
			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			drawOn(painter);
			break;
		case _EXPECT:
			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			drawOff(painter);
			break;
		// ALL paints every one of the five axles: red on the outer low and inner high, black on
		// the inner low, green on the centre and yellow on the outer high.
		case ALL:
			painter.setColor(RED_FILL);
			drawOuterLow(painter);
			drawInnerHigh(painter);
			painter.setColor(BLACK);
			drawInnerLow(painter);
			painter.setColor(GREEN_FILL);
			drawCentre(painter);
			painter.setColor(YELLOW_FILL);
			drawOuterHigh(painter);
			break;
		default:
			painter.setColor(UNLIT_FILL);
			drawOuterLow(painter);
			drawInnerLow(painter);
			drawCentre(painter);
			drawInnerHigh(painter);
			drawOuterHigh(painter);
			break;
		}
	}

	/** Distance of the inner axles from the centre. */
	private static final double innerOffset = 3.6750000000000007;

	/** Distance of the outer axles from the centre. */
	private static final double outerOffset = 7.350000000000001;

	/** Half width of the outline. */
	private static final double halfWidth = 3.234000000000001;

	/** Half length of the outline. */
	private static final double halfLength = 10.584000000000003;


	private static void drawCentre(Canvas canvas) {
		// Centres fall at -7.35, -3.675, 0, 3.675 and 7.35. The 3.675 spacing exceeds the 2.94
		// diameter, so no two circles overlap.
		canvas.drawCircle(0, 0, 1.4700000000000002);
	}

	/**
	 * Draw lower outer axle.
	 */
	private static void drawOuterLow(Canvas canvas) {
		// The outer axle reaches 7.35 + 1.47 = 8.82, which is 1.764 inside the 10.584 half length.
		canvas.drawCircle(0, -outerOffset, 1.4700000000000002);
	}

	/**
	 * Draw lower inner axle.
	 */
	private static void drawInnerLow(Canvas canvas) {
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
}// end class Bogie5Painter
