package nl.gallafen.train.swing.render;

import nl.gallafen.swing.labels.Renderer;

/**
 * Renderer that draws its values as icons of one height.
 */
public interface IconRenderer extends Renderer {

	/**
	 * The height of the icons drawn.
	 */
	int getIconHeight();
}
