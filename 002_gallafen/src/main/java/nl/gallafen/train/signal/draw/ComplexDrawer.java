package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;

/**
 * Base of the light signal symbols with an upper and a lower housing: two columns of lamps in the
 * upper housing, a second row and the small white lamps in the lower one, and a light strip along
 * the bottom. Each helper only draws, so the caller must set the colour first.
 */
public abstract class ComplexDrawer extends SignalSymbolBase {
	private static final double WIDTH = 9.24;
	private static final double HALF_WIDTH = 4.62;
	private static final double CORNER_RADIUS = 2.1;
	/**
	 * The upper housing spans y from -9.45 to 0.63, the lower one from 1.05 to 8.4.
	 */
	private static final double UPPER_TOP = -9.45;
	private static final double UPPER_HEIGHT = 10.08;
	private static final double LOWER_TOP = 1.05;
	private static final double LOWER_HEIGHT = 7.35;
	private static final double LAMP_X = 2.1;
	private static final double TOP_ROW_Y = -6.3;
	private static final double MIDDLE_ROW_Y = -2.1;
	private static final double LOWER_ROW_Y = 3.15;
	private static final double WHITE_ROW_Y = 6.3;
	private static final double STRIP_Y = 8.4;
	private static final double LAMP_RADIUS = 1.68;
	private static final double SMALL_LAMP_RADIUS = 1.05;

	protected final Color2 colorRed = RED;
	protected final Color2 colorGreen = GREEN;
	protected final Color2 colorYellow = YELLOW;
	protected final Color2 colorWhite = WHITE;

	protected final void drawHousing(Canvas canvas) {
		canvas.drawRoundRect(-HALF_WIDTH, UPPER_TOP, WIDTH, UPPER_HEIGHT, CORNER_RADIUS);
	}

	protected final void drawLowerHousing(Canvas canvas) {
		canvas.drawRoundRect(-HALF_WIDTH, LOWER_TOP, WIDTH, LOWER_HEIGHT, CORNER_RADIUS);
	}

	protected final void drawYellowLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, TOP_ROW_Y, LAMP_RADIUS);
	}

	protected final void drawGreenLamp(Canvas canvas) {
		canvas.drawCircle(LAMP_X, TOP_ROW_Y, LAMP_RADIUS);
	}

	protected final void drawRedLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, MIDDLE_ROW_Y, LAMP_RADIUS);
	}

	protected final void drawSecondRedLamp(Canvas canvas) {
		canvas.drawCircle(LAMP_X, MIDDLE_ROW_Y, LAMP_RADIUS);
	}

	protected final void drawSecondYellowLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, LOWER_ROW_Y, LAMP_RADIUS);
	}

	/**
	 * The lower yellow lamp is the second yellow lamp.
	 */
	protected final void drawLowerYellowLamp(Canvas canvas) {
		drawSecondYellowLamp(canvas);
	}

	protected final void drawSecondGreenLamp(Canvas canvas) {
		canvas.drawCircle(LAMP_X, LOWER_ROW_Y, LAMP_RADIUS);
	}

	protected final void drawWhiteLamp(Canvas canvas) {
		canvas.drawCircle(-LAMP_X, WHITE_ROW_Y, SMALL_LAMP_RADIUS);
	}

	protected final void drawWhiteSignalLamp(Canvas canvas) {
		canvas.drawCircle(LAMP_X, WHITE_ROW_Y, SMALL_LAMP_RADIUS);
	}

	protected final void drawAuxiliaryLamp(Canvas canvas) {
		canvas.drawCircle(0, WHITE_ROW_Y, SMALL_LAMP_RADIUS);
	}

	/**
	 * The light strip along the bottom edge of the lower housing.
	 */
	protected final void drawStrip(Canvas canvas) {
		canvas.drawLine(-HALF_WIDTH + SMALL_LAMP_RADIUS, STRIP_Y, HALF_WIDTH - SMALL_LAMP_RADIUS, STRIP_Y);
	}

	// The parts by letter: A and E the red lamps, B and I the yellow lamps, C and D the green
	// lamps, F, G and H the white lamps, J the light strip, K and L the two housings.
	protected final void drawPartA(Canvas canvas) {
		drawRedLamp(canvas);
	}

	protected final void drawPartB(Canvas canvas) {
		drawYellowLamp(canvas);
	}

	protected final void drawPartC(Canvas canvas) {
		drawGreenLamp(canvas);
	}

	protected final void drawPartD(Canvas canvas) {
		drawSecondGreenLamp(canvas);
	}

	protected final void drawPartE(Canvas canvas) {
		drawSecondRedLamp(canvas);
	}

	protected final void drawPartF(Canvas canvas) {
		drawWhiteLamp(canvas);
	}

	protected final void drawPartG(Canvas canvas) {
		drawWhiteSignalLamp(canvas);
	}

	protected final void drawPartH(Canvas canvas) {
		drawAuxiliaryLamp(canvas);
	}

	protected final void drawPartI(Canvas canvas) {
		drawSecondYellowLamp(canvas);
	}

	protected final void drawPartJ(Canvas canvas) {
		drawStrip(canvas);
	}

	protected final void drawPartK(Canvas canvas) {
		drawHousing(canvas);
	}

	protected final void drawPartL(Canvas canvas) {
		drawLowerHousing(canvas);
	}

	@Override
	public final double getWidth() {
		return WIDTH;
	}
}
