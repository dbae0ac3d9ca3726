package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalSystemA;

/**
 * Light signal symbol whose state is a {@link SignalSystemA}.
 */
public abstract class SignalSymbol extends SignalDrawing {

	public static final Color2 RED = Color2.ofRgb(227, 43, 38);
	public static final Color2 GREEN = Color2.ofRgb(  0,138, 83);
	public static final Color2 YELLOW = Color2.ofRgb(254,204, 17);
	public static final Color2 OFF = Color2.BLACK;
	public static final Color2 DARK = Color2.DARKER_GRAY;

	protected static final double LAMP_DEPTH = 1.89;
	protected static final double LAMP_OFFSET = 1.68;
	protected static final double TOP_OFFSET = 5.25;
	protected static final double HALF_SIZE = 4.2;
	
	protected static final double SMALL_OFFSET = 0.63;
	protected static final double SMALL_HALF = 0.945;

	@Override
	public final void draw(Canvas canvas, Signal3 state) {
		// Any state that is no SignalSystemA, null included, falls back to drawing all aspects.
		if (state instanceof SignalSystemA) {
			drawAspect(canvas, (SignalSystemA) state);
		} else {
			drawAspect(canvas, SignalSystemA.ALL);
		}
	}
	
	/**
	 * Fill symbol with the aspects. 
	 * @param code enumeration value
	 */
	public abstract void drawAspect(Canvas canvas, SignalSystemA code);
}
