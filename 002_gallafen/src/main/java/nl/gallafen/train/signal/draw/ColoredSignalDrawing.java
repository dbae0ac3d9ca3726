package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Signal3;

/**
 * When the state is not an AccessoryState, draw paints the ALL aspect.
 */
public abstract class ColoredSignalDrawing extends SignalDrawing {
	public static final Color RED = Color.rgb(0xEA, 0x33, 0x23);
	public static final Color GREEN = Color.rgb(0x00, 0xfd, 0x53);
	public static final Color ORANGE = Color.rgb(0xFF, 0x7d, 0x39);
	public static final Color WHITE = Color.rgb(0xf0, 0xf2, 0xef);

	@Override
	public final void draw(Canvas canvas, Signal3 state) {
		if (state instanceof AccessoryState) {
			AccessoryState localS = (AccessoryState) state;
			drawAspect(canvas, localS);
		} else {
			drawAspect(canvas, AccessoryState.ALL);
		}
	}

	/**
	 * Any subclass that gets a Signal3 that is not an AccessoryState receives AccessoryState.ALL.
	 */
	public abstract void drawAspect(Canvas paint, AccessoryState type);

}
