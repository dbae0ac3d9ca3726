/*
 * Draws a marker with three axle circles stacked on the vertical axis inside a rounded outline.
 * drawLamp paints the outline. drawAspect colours the axles for a CarLayout: it lights one axle in
 * its colour, paints the rest unlit and, for some layouts, adds the inherited drawOn or drawOff
 * indicator last. All sizes come from the static fields at the end of the class, which every
 * instance shares.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Painter for a marker with three axles in a column.
 */
public final class Bogie3Painter extends MarkerSymbol {

	private static void drawCentreAxle(Canvas canvas) {
		// The axle radius is 1.47 and the centres are 3.675 apart, more than the 2.94 diameter, so
		// the circles never overlap and their paint order does not matter.
		canvas.drawCircle(0, 0.0, 1.4700000000000002);
	}

	/**
	 * Draw low axle.
	 */
	private static void drawLowAxle(Canvas canvas) {
		canvas.drawCircle(0, -axleOffset, 1.4700000000000002);
	}

	/**
	 * Draw high axle.
	 */
	private static void drawHighAxle(Canvas canvas) {
		canvas.drawCircle(0, axleOffset, 1.4700000000000002);
	}

	public Bogie3Painter() {
		super(8.4, 0.0);
	}

	@Override
	public final double getWidth2() {
		return width;
	}

	@Override
	public final double getHeight2() {
		return length;
	}

	@Override
	public final void drawLamp(Canvas canvas, boolean on) {
		canvas.setColor(BACKGROUND_FILL);
		// The outline spans y from -6.909 to 6.909, and the top and bottom axles reach 3.675 +
		// 1.47 = 5.145, which leaves a margin of 1.764 inside the edge.
		canvas.fillRoundRect(-halfWidth, -halfLength, width, length, 5.880000000000001);

		// The line along the y = halfLength edge is drawn while BACKGROUND_FILL is still the
		// current colour.
		if (on) {
			canvas.line(-halfWidth, halfLength, halfWidth, halfLength);
		}
		canvas.setColor(OFF_FILL);
		canvas.drawRoundRect(-halfWidth, -halfLength, width, length, 5.880000000000001);
	}

	@Override
	public void drawAspect(Canvas canvas,
			CarLayout carLayout)
	{
		// Each branch sets the colour before its group of circles because the canvas colour
		// carries over between calls. A null layout throws NullPointerException at this switch.
		switch (carLayout) {
		case S:
		case SC:
			canvas.setColor(RED_FILL);
			drawCentreAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawHighAxle(canvas);
			break;
		case VL:
		case VLC:
			canvas.setColor(GREEN_FILL);
			drawLowAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			break;
		case A:
		case AC:
			canvas.setColor(YELLOW_FILL);
			drawHighAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			break;
		case RN:
			canvas.setColor(GREEN_FILL);
			drawLowAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOff(canvas);
			break;
		case RRN:
			canvas.setColor(GREEN_FILL);
			drawLowAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOn(canvas);
			break;
		case RNAC:
			canvas.setColor(YELLOW_FILL);
			drawHighAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawOff(canvas);
			break;
		case RRNAC:
		case RRNA:
			canvas.setColor(YELLOW_FILL);
			drawHighAxle(canvas);

			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawOn(canvas);
			break;
		case _CURRENT:
			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOn(canvas);
			break;
		case _EXPECT:
			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOff(canvas);
			break;
		case ALL:
			canvas.setColor(GREEN_FILL);
			drawLowAxle(canvas);
			canvas.setColor(RED_FILL);
			drawCentreAxle(canvas);
			canvas.setColor(YELLOW_FILL);
			drawHighAxle(canvas);
			break;
		default:
			canvas.setColor(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			break;
		}
	}

	/**
	 * These fields are not final, so they are initialised in textual order. halfLength reads
	 * axleOffset and must stay below it, which gives 6.909 and a length of 13.818.
	 */
	private static double axleOffset = 3.6750000000000007;
	private static double halfLength = (axleOffset + 3.234000000000001);
	private static double halfWidth = 3.234000000000001;
	private static double length = 2.0 * halfLength;
	private static double width = 2.0 * halfWidth;
}
