package nl.gallafen.train.swing.render;

import nl.gallafen.swing.labels.Renderer;

/**
 * Renders the rows of a table in the look of the item they belong to; it holds what it last
 * showed until it is reset.
 */
public interface RowDecorator extends Renderer {

	/**
	 * Forgets what the rows showed, so that they are shown anew.
	 */
	void reset();
}
