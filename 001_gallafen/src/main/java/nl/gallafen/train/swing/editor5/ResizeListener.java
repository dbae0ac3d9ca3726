package nl.gallafen.train.swing.editor5;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Listener for resize events.
 */
class ResizeListener extends ComponentAdapter
{
	/**
	 * Forwards every resize of the scroll pane to the pane, which refreshes its view.
	 */
	final RouteEditorPane pane;
	/**
	 * Create the listener
	 *
	 * @param pane the pane to listen to resize events for.
	 */
	ResizeListener(final RouteEditorPane pane)
	{
		super();
		this.pane = pane;
	}
	/**
	 * Delegate to pane
	 *
	 * @param e the event
	 */
	@Override
	public void componentResized(ComponentEvent e)
	{
		// Only resizes are handled; moves and visibility changes are ignored.
		pane.onResized();
	}
}
