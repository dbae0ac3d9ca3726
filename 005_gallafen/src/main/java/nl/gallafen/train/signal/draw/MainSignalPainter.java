/*
 * Paints a tall main signal head centred on the origin. drawHead outlines the rounded body and,
 * when direction is true, adds a line along its top edge. paintAspect colours six circles for one
 * AccessoryState: four lamps and a smaller diagonal pair. The private helpers fix each position,
 * and every switch case calls all of them, each after setting its colour or lampOff.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AccessoryState;

public final class MainSignalPainter extends AbstractSignalPainter {

	/**
	 * These are separate literals, each a multiple of 2.1 (9.45 = 4.5 x 2.1, 4.725 = 2.25 x 2.1),
	 * so rescaling the head means editing each one.
	 */
	private static final double HALF_WIDTH = 9.450000000000001;
	private static final double WIDTH = 18.900000000000002;
	private static final double QUARTER_WIDTH = 4.7250000000000005;
	private static final double HALF_HEIGHT = 9.450000000000001;
	private static final double LAMP_OFFSET = 2.1;
	private static final double LAMP_STEP = 2.1;
	private static final double LAMP_OFFSET_Y = 6.3;
	private static final double LAMP_DEPTH = 1.68;
	private static final double DIVIDER_DEPTH = 1.05;

	/**
	 * The helpers only draw; the colour is whatever the last setColor chose, so callers set it
	 * first.
	 */
	private static final void lampTopLeft(Canvas g) {
		g.circle(-LAMP_OFFSET, LAMP_OFFSET_Y, LAMP_DEPTH);
	}

	private static final void lampBottomRight(Canvas g) {
		g.circle(LAMP_OFFSET, -LAMP_OFFSET_Y, LAMP_DEPTH);
	}

	private static final void lampTopRight(Canvas g) {
		g.circle(LAMP_OFFSET, LAMP_OFFSET_Y, LAMP_DEPTH);
	}

	private static final void lampMidRight(Canvas g) {
		g.circle(LAMP_OFFSET, LAMP_OFFSET, LAMP_DEPTH);
	}

	/**
	 * Both small circles share one colour, so this pair always lights or darkens together.
	 */
	private static final void lampDiagonals(Canvas g) {
		g.circle(-LAMP_OFFSET, LAMP_OFFSET, DIVIDER_DEPTH);
		g.circle(LAMP_OFFSET, -LAMP_OFFSET, DIVIDER_DEPTH);
	}

	@Override
	public final double getWidth() {
		// Width is HALF_WIDTH because the body drawn in drawHead is 9.45 wide, spanning -4.725 to
		// 4.725; height is the full 18.9.
		return HALF_WIDTH;
	}

	@Override
	public final double getHeight() {
		return WIDTH;
	}

	@Override
	public void drawHead(Canvas g, boolean direction) {
		g.setColor(headColor);
		g.roundRect(-QUARTER_WIDTH, -HALF_HEIGHT, HALF_WIDTH, WIDTH, LAMP_STEP);
		// The line lies on the top edge, y = 9.45, across the full body width from -4.725 to
		// 4.725.
		if (direction)
			g.line(-QUARTER_WIDTH, HALF_HEIGHT, QUARTER_WIDTH, HALF_HEIGHT);
	}

	@Override
	public void paintAspect(Canvas g, AccessoryState aspect) {
		// A null aspect would make this switch throw NullPointerException. drawAspectAny never
		// passes one, because null fails instanceof and becomes ALL.
		switch (aspect) {
		case HALT:
			g.setColor(AbstractSignalPainter.COLOR_RED);
			lampTopLeft(g);
			g.setColor(lampOff);
			lampBottomRight(g);
			lampTopRight(g);
			lampMidRight(g);
			lampDiagonals(g);
			break;

		case FREI:
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampBottomRight(g);
			g.setColor(lampOff);
			lampTopLeft(g);
			lampTopRight(g);
			lampMidRight(g);
			lampDiagonals(g);
			break;

		case FREI60:
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampBottomRight(g);
			lampTopRight(g);
			g.setColor(lampOff);
			lampTopLeft(g);
			lampMidRight(g);
			lampDiagonals(g);
			break;

		// Two colours: bottom-right (2.1, -6.3) is green and mid-right (2.1, 2.1) is orange.
		case FREI40:
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampBottomRight(g);
			g.setColor(AbstractSignalPainter.COLOR_ORANGE);
			lampMidRight(g);
			g.setColor(lampOff);
			lampTopRight(g);
			lampTopLeft(g);
			lampDiagonals(g);
			break;

		case VERSCHUB:
			g.setColor(AbstractSignalPainter.COLOR_WHITE);
			lampDiagonals(g);
			g.setColor(lampOff);
			lampTopLeft(g);
			lampBottomRight(g);
			lampTopRight(g);
			lampMidRight(g);
			break;

		case ALL:
			g.setColor(AbstractSignalPainter.COLOR_RED);
			lampTopLeft(g);
			g.setColor(AbstractSignalPainter.COLOR_GREEN);
			lampBottomRight(g);
			lampTopRight(g);
			g.setColor(AbstractSignalPainter.COLOR_ORANGE);
			lampMidRight(g);
			g.setColor(AbstractSignalPainter.COLOR_WHITE);
			lampDiagonals(g);
			break;

		// Constants not listed here leave all six circles dark.
		default:
			g.setColor(lampOff);
			lampTopLeft(g);

			lampBottomRight(g);
			lampTopRight(g);
			lampMidRight(g);
			lampDiagonals(g);
			break;
		}
	}

}
