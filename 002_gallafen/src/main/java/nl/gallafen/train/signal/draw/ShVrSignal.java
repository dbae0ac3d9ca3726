/*
 * Draws a short rounded body, 9.24 by 7.56 and centred on the origin, with four small lamps drawn
 * in two pairs that always share a colour. drawAspect has three lit cases: upper pair white, lower
 * pair red, or both. Any other state leaves both pairs in COLOR_OFF, and every branch draws all
 * four lamps.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;

public final class ShVrSignal extends LampSignalBase {
	private static final double WIDTH = 9.24;
	private static final double HEIGHT = 7.56;
	private static final double HALF_WIDTH = 4.62;
	private static final double HALF_HEIGHT = 3.78;
	private static final double CORNER_RADIUS = 5.25;
	private static final double LAMP_X = 2.5199999436736107;
	private static final double LAMP_Y = 1.2599999718368053;
	private static final double LAMP_RADIUS = 1.05;

	private static final void drawLowerLamps(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, -LAMP_Y, LAMP_RADIUS);
		canvas.drawCircle(0 + LAMP_X, -LAMP_Y, LAMP_RADIUS);
	}

	/**
	 * One circle sits at (0, -1.26), on the same y as both lower lamps and midway between them;
	 * the other sits at (-2.52, 1.26).
	 */
	private static final void drawUpperLamps(Canvas canvas) {
		canvas.drawCircle(0, -LAMP_Y, LAMP_RADIUS);
		canvas.drawCircle(-LAMP_X, LAMP_Y, LAMP_RADIUS);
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

		// When lit, a line runs along the body's edge at y 3.78 across the full width, in
		// COLOR_ON.
		if (lit)
			canvas.drawLine(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
	}

	@Override
	public void drawAspect(Canvas canvas, HeadState headState) {
		switch (headState) {
		case HP1:
		case HP2:
		case SH1:
		case HP0_SH1:
		case VR1:
		case VR2:
			canvas.setColor(COLOR_OFF);
			drawLowerLamps(canvas);
			canvas.setColor(WHITE);
			drawUpperLamps(canvas);
			break;
		case HP0:
		case HP00:
		case SH0:
		case VR0:
			canvas.setColor(RED);
			drawLowerLamps(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperLamps(canvas);
			break;
		case ALL:
			canvas.setColor(RED);
			drawLowerLamps(canvas);
			canvas.setColor(WHITE);
			drawUpperLamps(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawLowerLamps(canvas);
			drawUpperLamps(canvas);
			break;
		}
	}

}
