/*
 * Draws a tall rounded signal body with six lamps: four large ones, two side by side at y -2.73
 * and two at x -2.1 with y ±6.93, plus two small ones. drawBody and drawAspect each set their own
 * colour before drawing, so neither depends on the colour the other left behind. drawAspect picks
 * colours per HeadState. In every branch it draws all six circles exactly once, lit ones first and
 * the rest in COLOR_OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class HpSignalFull extends LampSignalBase {
	private static final double WIDTH = 9.24;
	private static final double HEIGHT = 18.900000000000002;
	/**
	 * These are half of WIDTH and HEIGHT, so the body drawn from (-4.62, -9.45) with size 9.24 by
	 * 18.9 is centred on the origin.
	 */
	private static final double HALF_WIDTH = 4.62;
	private static final double HALF_HEIGHT = 9.450000000000001;
	private static final double CORNER_RADIUS = 4.2;
	private static final double LAMP_X = 2.1000000312924385;
	private static final double OUTER_LAMP_Y = 6.930000275373459;
	private static final double RED_LAMP_Y = -2.7299998998641968;
	private static final double SMALL_LAMP_LEFT_Y = 2.7299998998641968;
	private static final double SMALL_LAMP_RIGHT_Y = 0.6299999859184027;
	private static final double LAMP_RADIUS = 1.68;
	private static final double SMALL_LAMP_RADIUS = 1.05;

	private static final void drawUpperLeftLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, RED_LAMP_Y, LAMP_RADIUS);
	}

	private static final void drawUpperRightLamp(Canvas canvas) {
		canvas.drawCircle(LAMP_X, RED_LAMP_Y, LAMP_RADIUS);
	}

	private static final void drawLowerLeftLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, -OUTER_LAMP_Y, LAMP_RADIUS);
	}

	private static final void drawTopLeftLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, OUTER_LAMP_Y, LAMP_RADIUS);
	}

	/**
	 * Draws both small lamps, one at (-2.1, 2.73) and one at (2.1, 0.63), so they always share a
	 * colour.
	 */
	private static final void drawMidRightLamps(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, SMALL_LAMP_LEFT_Y, SMALL_LAMP_RADIUS);
		canvas.drawCircle(LAMP_X, SMALL_LAMP_RIGHT_Y, SMALL_LAMP_RADIUS);
	}

	@Override
	public final double getWidth() {
		return WIDTH;
	}

	@Override
	public final double getHeight() {
		return HEIGHT;
	}

	@Override
	public void drawBody(Canvas canvas, boolean lit) {
		canvas.setColor(COLOR_ON);
		canvas.drawRoundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, CORNER_RADIUS);

		// When lit, a line runs along the body's edge at y 9.45, from x -4.62 to 4.62, still in
		// the COLOR_ON set above.
		if (lit)
			canvas.drawLine(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
	}

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		// HP00 shares HP0's branch, so both draw the same picture: the two lamps at y -2.73 in red
		// and the rest dark.
		case HP0:
		case HP00:
			canvas.setColor(RED);
			drawUpperLeftLamp(canvas);
			drawUpperRightLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerLeftLamp(canvas);
			drawTopLeftLamp(canvas);
			drawMidRightLamps(canvas);
			break;
		case HP1:
			canvas.setColor(GREEN);
			drawLowerLeftLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperLeftLamp(canvas);
			drawUpperRightLamp(canvas);
			drawTopLeftLamp(canvas);
			drawMidRightLamps(canvas);
			break;
		case HP2:
			canvas.setColor(GREEN);
			drawLowerLeftLamp(canvas);
			canvas.setColor(YELLOW);
			drawTopLeftLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperLeftLamp(canvas);
			drawUpperRightLamp(canvas);
			drawMidRightLamps(canvas);
			break;
		// Only the left lamp at y -2.73 is red, and both small lamps are white. Its right
		// neighbour stays dark.
		case HP0_SH1:
			canvas.setColor(RED);
			drawUpperLeftLamp(canvas);
			canvas.setColor(WHITE);
			drawMidRightLamps(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperRightLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawTopLeftLamp(canvas);
			break;
		case ALL:
			canvas.setColor(RED);
			drawUpperLeftLamp(canvas);
			drawUpperRightLamp(canvas);
			canvas.setColor(GREEN);
			drawLowerLeftLamp(canvas);
			canvas.setColor(YELLOW);
			drawTopLeftLamp(canvas);
			canvas.setColor(WHITE);
			drawMidRightLamps(canvas);
			break;
		// Any other HeadState draws all six lamps in COLOR_OFF.
		default:
			canvas.setColor(COLOR_OFF);
			drawUpperLeftLamp(canvas);
			drawUpperRightLamp(canvas);
			drawLowerLeftLamp(canvas);
			drawTopLeftLamp(canvas);
			drawMidRightLamps(canvas);
			break;
		}
	}

}
