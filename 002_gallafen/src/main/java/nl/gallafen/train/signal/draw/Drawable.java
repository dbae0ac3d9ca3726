package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

/**
 * A part of a signal placed at (getWidth, getHeight) that paints itself for one aspect.
 */
public interface Drawable {

	public double getWidth();

	public double getHeight();

	/**
	 * @return the x of the place of this part, which getWidth gives.
	 */
	public default double getX() {
		return getWidth();
	}

	/**
	 * @return the y of the place of this part, which getHeight gives.
	 */
	public default double getY() {
		return getHeight();
	}

	public void drawState(Canvas paint, SignalAspect state);

}
