/*
 * Base for colour-light drawings: it fixes four RGB lamp colours and sends draw to drawAspect with
 * an AccessoryState, so subclasses implement only drawAspect.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.AccessoryState;
import nl.gallafen.train.model.Signal3;

public abstract class ColoredSignalDrawing extends SignalDrawing {
	public static final Color2 RED = Color2.ofRgb(0xEA, 0x33, 0x23);
	public static final Color2 GREEN = Color2.ofRgb(0x00, 0xfd, 0x53);
	public static final Color2 ORANGE = Color2.ofRgb(0xFF, 0x7d, 0x39);
	public static final Color2 WHITE = Color2.ofRgb(0xf0, 0xf2, 0xef);

	@Override
	public final void draw(Canvas canvas, Signal3 state) {
		// A null or non-AccessoryState value fails instanceof and is drawn as AccessoryState.ALL.
		if (state instanceof AccessoryState) {
			AccessoryState localS = (AccessoryState) state;
			drawAspect(canvas, localS);
		} else {
			drawAspect(canvas, AccessoryState.ALL);
		}
	}

	public abstract void drawAspect(Canvas paint, AccessoryState type);

}
