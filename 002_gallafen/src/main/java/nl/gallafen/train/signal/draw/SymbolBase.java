package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect;

/**
 * Base of the symbols drawn as shapes; a subclass draws either from a general state or from an
 * {@link Aspect}.
 */
public abstract class SymbolBase extends SignalDrawing {

	/**
	 * Draws the given aspect.
	 */
	public abstract void draw(Canvas canvas, Aspect aspect);
}
