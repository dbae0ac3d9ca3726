/*
 * Draws a rounded body turned by an eighth, four lamps in two diagonal pairs, and an optional mark
 * when lit. drawBody turns the canvas and turns it back before the mark, so the canvas leaves in
 * the orientation it had on entry. Each drawAspect branch draws all four lamps once. The pair at
 * (-3.78, 2.1) and (0.63, -2.1) can show yellow, and the pair at (3.78, -2.1) and (-0.63, 2.1) can
 * show green.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class VrSignal extends LampSignalBase {
	private static final double HALF_WIDTH = 3.36;
	private static final double HALF_HEIGHT = 6.72;
	private static final double CORNER_RADIUS = 5.25;
	private static final double OUTER_LAMP_X = 3.780000150203705;
	private static final double INNER_LAMP_X = 0.6299999859184027;
	private static final double LAMP_Y = 2.1000000312924385;
	private static final double LAMP_RADIUS = 1.26;
	// the body is drawn turned by an eighth, so its bounds grow by the square root of two
	private static final double SIZE = 10.08 * Math.sqrt(2.0);

	private static final void drawLowerLeftLamp(Canvas canvas) {
		canvas.drawCircle(INNER_LAMP_X, -LAMP_Y, LAMP_RADIUS);
	}

	private static final void drawUpperLeftLamp(Canvas canvas) {
		canvas.drawCircle(-OUTER_LAMP_X, LAMP_Y, LAMP_RADIUS);
	}

	private static final void drawLowerRightLamp(Canvas canvas) {
		canvas.drawCircle(OUTER_LAMP_X, -LAMP_Y, LAMP_RADIUS);
	}

	private static final void drawUpperRightLamp(Canvas canvas) {
		canvas.drawCircle(-INNER_LAMP_X, LAMP_Y, LAMP_RADIUS);
	}

	/**
	 * The 6.72 by 13.44 body turned by 45 degrees spans (6.72 + 13.44) / √2 ≈ 14.25 each way,
	 * which equals 10.08 × √2, so width and height match.
	 */
	@Override
	public final double getWidth() {
		return SIZE;
	}

	@Override
	public final double getHeight() {
		return SIZE;
	}

	@Override
	public void drawBody(Canvas canvas, boolean lit) {
		canvas.setColor(COLOR_ON);
		canvas.rotate(0.125);
		canvas.drawRoundRect(-HALF_WIDTH, -HALF_HEIGHT, HALF_WIDTH * 2, HALF_HEIGHT * 2, CORNER_RADIUS);
		canvas.rotate(-0.125);

		// The mark is a line from the centre to y 6.72, plus a crossbar at that y from x -3.78 to
		// 3.78.
		if (lit) {
			canvas.drawLine(0, 0, 0, HALF_HEIGHT);
			canvas.drawLine(-OUTER_LAMP_X, HALF_HEIGHT, OUTER_LAMP_X, HALF_HEIGHT);
		}
	}

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case HP0:
		case HP00:
		case VR0:
			canvas.setColor(YELLOW);
			drawUpperLeftLamp(canvas);
			drawLowerLeftLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerRightLamp(canvas);
			drawUpperRightLamp(canvas);
			break;
		case HP1:
		case VR1:
			canvas.setColor(COLOR_OFF);
			drawUpperLeftLamp(canvas);
			drawLowerLeftLamp(canvas);
			canvas.setColor(GREEN);
			drawLowerRightLamp(canvas);
			drawUpperRightLamp(canvas);
			break;
		// HP2 and VR2 light one lamp of each pair: (-3.78, 2.1) in yellow and (3.78, -2.1) in
		// green.
		case HP2:
		case VR2:
			canvas.setColor(YELLOW);
			drawUpperLeftLamp(canvas);
			canvas.setColor(GREEN);
			drawLowerRightLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerLeftLamp(canvas);
			drawUpperRightLamp(canvas);
			break;
		case ALL:
			canvas.setColor(YELLOW);
			drawUpperLeftLamp(canvas);
			drawLowerLeftLamp(canvas);
			canvas.setColor(GREEN);
			drawLowerRightLamp(canvas);
			drawUpperRightLamp(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawUpperLeftLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawLowerRightLamp(canvas);
			drawUpperRightLamp(canvas);
			break;
		}

	}

}
