package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;

/**
 * Rounded body with up to three lamps side by side: left, centre and right. Subclasses paint the
 * lamps their aspects use; each helper only draws, so the caller must set the colour first.
 */
public abstract class HpSignalBase extends LampSignalBase {
	private static final double WIDTH = 14.7;
	private static final double HEIGHT = 6.72;
	private static final double HALF_WIDTH = WIDTH * 0.5;
	private static final double HALF_HEIGHT = HEIGHT * 0.5;
	private static final double CORNER_RADIUS = 3.15;
	/**
	 * The outer lamps sit 4.62 from the centre, so with radius 1.68 they stay inside the half
	 * width of 7.35.
	 */
	private static final double HEAD_X = 4.62;
	private static final double HEAD_RADIUS = 1.68;

	protected static final void drawLeftHead(Canvas canvas) {
		canvas.drawCircle(-HEAD_X, 0, HEAD_RADIUS);
	}

	protected static final void drawCenterHead(Canvas canvas) {
		canvas.drawCircle(0, 0, HEAD_RADIUS);
	}

	protected static final void drawRightHead(Canvas canvas) {
		canvas.drawCircle(HEAD_X, 0, HEAD_RADIUS);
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

		// The line runs along the top edge, across the full width.
		if (lit)
			canvas.drawLine(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
	}
}
