package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.HeadState;

/**
 * Base of the semaphore signal symbols: a mast with an upper and a lower arm. Segment A is the
 * upper arm level, B the upper arm raised, C the lower arm raised and D the lower arm hanging
 * down; subclasses draw the segments each head state shows.
 */
public abstract class HeadDrawer extends SignalSymbolBase {
	private static final float ARM_WIDTH = 2f;
	private static final Stroke ARM_STROKE = Stroke.ofWidth(ARM_WIDTH);
	/**
	 * Body is 8.4 wide and 16.8 high; the mast runs along x = 0.
	 */
	private static final double WIDTH = 8.4;
	private static final double HALF_WIDTH = WIDTH / 2;
	private static final double HEIGHT = 2 * WIDTH;
	private static final double HALF_HEIGHT = WIDTH;
	private static final double UPPER_ARM_Y = -6.3;
	private static final double LOWER_ARM_Y = 0;
	private static final double ARM_LENGTH = 3.36;

	@Override
	public final double getWidth() {
		return WIDTH;
	}

	@Override
	public final double getHeight() {
		return HEIGHT;
	}

	@Override
	public void drawBody(final Canvas cx, boolean lit) {
		cx.setColor(COLOR_ON);
		cx.setStroke(Stroke.SOLID);
		cx.drawLine(0, -HALF_HEIGHT, 0, HALF_HEIGHT);
		if (lit)
			cx.drawLine(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
	}

	protected static final void drawSegmentA(final Canvas cx) {
		cx.drawLine(0, UPPER_ARM_Y, ARM_LENGTH, UPPER_ARM_Y);
	}

	protected static final void drawSegmentB(final Canvas cx) {
		cx.drawLine(0, UPPER_ARM_Y, ARM_LENGTH, UPPER_ARM_Y - ARM_LENGTH);
	}

	protected static final void drawSegmentC(final Canvas cx) {
		cx.drawLine(0, LOWER_ARM_Y, ARM_LENGTH, LOWER_ARM_Y - ARM_LENGTH);
	}

	protected static final void drawSegmentD(final Canvas cx) {
		cx.drawLine(0, LOWER_ARM_Y, 0, LOWER_ARM_Y + ARM_LENGTH);
	}

	/**
	 * Draws the segments of the given head state.
	 */
	public abstract void draw(Canvas cx, HeadState st);

	@Override
	public final void drawAspect(Canvas cx, HeadState aspect) {
		cx.setColor(COLOR_ON);
		cx.setStroke(ARM_STROKE);
		draw(cx, aspect);
	}
}
