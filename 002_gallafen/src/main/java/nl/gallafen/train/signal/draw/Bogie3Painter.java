package nl.gallafen.train.signal.draw;

import nl.gallafen.b.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Painter for a marker with three axles in a column.
 */
public final class Bogie3Painter extends MarkerSymbol {

	/**
	 * Axles share radius 1.47 and sit on the vertical centre line.
	 */
	private static void drawCentreAxle(Canvas canvas) {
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
		canvas.setPaint(BACKGROUND_FILL);
		canvas.fillRoundRect(-halfWidth, -halfLength, width, length, 5.880000000000001);

		if (on) {
			canvas.drawLine(-halfWidth, halfLength, halfWidth, halfLength);
		}
		canvas.setPaint(OFF_FILL);
		canvas.strokeRoundRect(-halfWidth, -halfLength, width, length, 5.880000000000001);
	}

	@Override
	public void drawAspect(Canvas canvas,
			CarLayout carLayout)
	{
		// Each case paints its lit axle first, then the rest in UNLIT_FILL; every branch draws all
		// three axles, so none is left from an earlier frame.
		switch (carLayout) {
		case S:
		case SC:
			canvas.setPaint(RED_FILL);
			drawCentreAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawHighAxle(canvas);
			break;
		case VL:
		case VLC:
			canvas.setPaint(GREEN_FILL);
			drawLowAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			break;
		case A:
		case AC:
			canvas.setPaint(YELLOW_FILL);
			drawHighAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			break;
		// RN and RRN share the lit low axle and differ only in drawOff versus drawOn; RNAC and
		// RRNAC pair the same way.
		case RN:
			canvas.setPaint(GREEN_FILL);
			drawLowAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOff(canvas);
			break;
		case RRN:
			canvas.setPaint(GREEN_FILL);
			drawLowAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOn(canvas);
			break;
		case RNAC:
			canvas.setPaint(YELLOW_FILL);
			drawHighAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawOff(canvas);
			break;
		case RRNAC:
		case RRNA:
			canvas.setPaint(YELLOW_FILL);
			drawHighAxle(canvas);

			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawOn(canvas);
			break;
		case _CURRENT:
			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOn(canvas);
			break;
		case _EXPECT:
			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			drawOff(canvas);
			break;
		// Lights every axle in its own colour at once, unlike any other single case.
		case ALL:
			canvas.setPaint(GREEN_FILL);
			drawLowAxle(canvas);
			canvas.setPaint(RED_FILL);
			drawCentreAxle(canvas);
			canvas.setPaint(YELLOW_FILL);
			drawHighAxle(canvas);
			break;
		// Layouts without a case here, such as CV, C or M, show every axle unlit.
		default:
			canvas.setPaint(UNLIT_FILL);
			drawLowAxle(canvas);
			drawCentreAxle(canvas);
			drawHighAxle(canvas);
			break;
		}
	}

	/**
	 * Outline bounds derive from this: halfLength = 3.675 + 3.234 = 6.909, so length is 13.818 and
	 * width 6.468 around the origin.
	 */
	private static double axleOffset = 3.6750000000000007;
	/**
	 * Depends on axleOffset having been set already; static fields initialise in declaration
	 * order, so moving this above axleOffset would read 0.0.
	 */
	private static double halfLength = (axleOffset + 3.234000000000001);
	private static double halfWidth = 3.234000000000001;
	private static double length = 2.0 * halfLength;
	private static double width = 2.0 * halfWidth;
}
