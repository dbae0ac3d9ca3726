package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;

/**
 * Base of the signal symbols that give their size by getWidth/getHeight and draw their body by
 * drawBody; the state is left to the subclass.
 */
public abstract class BodySignalDrawing extends SignalDrawing {

	public abstract double getWidth();

	public abstract double getHeight();

	public abstract void drawBody(Canvas canvas, boolean full);

	@Override
	public final double getWidth2() {
		return getWidth();
	}

	@Override
	public final double getHeight2() {
		return getHeight();
	}

	@Override
	public final void drawLamp(Canvas canvas, boolean on) {
		drawBody(canvas, on);
	}
}
