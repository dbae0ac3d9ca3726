package nl.gallafen.train.ui.common;

import java.awt.Shape;

import nl.gallafen.graphics.GraphicsContext;

/**
 * Where a board view is painted: the graphics, the colours of the view and the area that must be
 * painted again.
 */
public interface RenderTarget {

	ViewTheme getTheme();

	GraphicsContext getGraphics();

	/**
	 * @return the area to paint, in content coordinates
	 */
	Shape getClip();
}
