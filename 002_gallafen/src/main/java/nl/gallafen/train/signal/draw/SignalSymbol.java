package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.SignalCode;

/**
 * Light signal symbol whose state is a {@link SignalCode}.
 */
public abstract class SignalSymbol extends Drawing {

	public static final Color RED = Color.rgb(227, 43, 38);
	public static final Color GREEN = Color.rgb(  0,138, 83);
	public static final Color YELLOW = Color.rgb(254,204, 17);
	public static final Color OFF = Color.BLACK;

	protected static final double LAMP_DEPTH = 1.89;
	protected static final double LAMP_OFFSET = 1.68;
	protected static final double TOP_OFFSET = 5.25;
	protected static final double HALF_SIZE = 4.2;
	
	protected static final double SMALL_OFFSET = 0.63;
	protected static final double SMALL_HALF = 0.945;

	@Override
	public final void draw(Canvas canvas, Signal2 state) {
		// Any state that is no SignalCode, null included, falls back to drawing all aspects.
		if (state instanceof SignalCode) {
			drawAspect(canvas, (SignalCode) state);
		} else {
			drawAspect(canvas, SignalCode.ALL);
		}
	}
	
	/**
	 * Fill symbol with the aspects. 
	 * @param code enumeration value
	 */
	public abstract void drawAspect(Canvas canvas, SignalCode code);
}
