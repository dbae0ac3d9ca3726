package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalState2;

/**
 * Road traffic light for cars: a red lamp above a yellow one. STOP lights the red lamp, SIGHT the
 * yellow one; any state that is no SignalState2, null included, is drawn as ALL.
 */
public final class CarDrawing extends SignalDrawing {
	private static final double WIDTH = 6.72;
	private static final double HEIGHT = 10.92;
	private static final double HALF_WIDTH = WIDTH * 0.5;
	private static final double HALF_HEIGHT = HEIGHT * 0.5;
	private static final double LAMP_Y = 2.1;
	private static final double LAMP_RADIUS = 1.68;

	private static void drawUpperLamp(Canvas canvas) {
		canvas.fillCircle(0, -LAMP_Y, LAMP_RADIUS);
	}

	private static void drawLowerLamp(Canvas canvas) {
		canvas.fillCircle(0, LAMP_Y, LAMP_RADIUS);
	}

	@Override
	public double getWidth2() {
		return WIDTH;
	}

	@Override
	public double getHeight2() {
		return HEIGHT;
	}

	@Override
	public void drawLamp(Canvas canvas, boolean on) {
		canvas.setColor(COLOR_ON);
		canvas.fillRoundRect(-HALF_WIDTH, -HALF_HEIGHT, WIDTH, HEIGHT, 3.15);
		if (on)
			canvas.drawLine(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
	}

	@Override
	public void draw(Canvas canvas, Signal3 state) {
		SignalState2 aspect = state instanceof SignalState2 ? (SignalState2) state : SignalState2.ALL;
		switch (aspect) {
		case STOP:
			canvas.setColor(SignalSymbolBase.RED);
			drawUpperLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawLowerLamp(canvas);
			break;
		case SIGHT:
			canvas.setColor(SignalSymbolBase.YELLOW);
			drawLowerLamp(canvas);
			canvas.setColor(COLOR_OFF);
			drawUpperLamp(canvas);
			break;
		case ALL:
			canvas.setColor(SignalSymbolBase.RED);
			drawUpperLamp(canvas);
			canvas.setColor(SignalSymbolBase.YELLOW);
			drawLowerLamp(canvas);
			break;
		default:
			canvas.setColor(COLOR_OFF);
			drawUpperLamp(canvas);
			drawLowerLamp(canvas);
			break;
		}
	}

}
