package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.HeadState;

/**
 * Base of the form signal symbols drawn as a post with bars or boards; subclasses draw the head
 * state in draw and set their own colours.
 */
public abstract class ShuntDrawer extends SignalSymbolBase {
	/**
	 * Colour of the post below the body.
	 */
	protected final Color2 frameColor = COLOR_ON;
	/**
	 * Colour of the lamp in the body.
	 */
	protected final Color2 postColor = WHITE;

	/**
	 * Draws the given head state.
	 */
	public abstract void draw(Canvas canvas, HeadState state);

	@Override
	public final void drawAspect(Canvas canvas, HeadState aspect) {
		draw(canvas, aspect);
	}
}
