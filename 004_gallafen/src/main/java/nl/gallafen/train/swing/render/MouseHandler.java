package nl.gallafen.train.swing.render;

import java.awt.event.MouseEvent;

import nl.gallafen.train.swing.dispatch.TrainListener;

/**
 * Interface for elements that can handle mouse events.<br>
 */
public interface MouseHandler extends LayoutElement
{
	/**
	 * Returns true when the element consumed the click at the given zoom.
	 */
	public boolean handleClick(int x, int y, int zoom, MouseEvent event, TrainListener listener);
}
