/*
 * Forwards every change of the watched viewport to the navigator, which recomputes its visible
 * rectangle and repaints.
 */
package nl.gallafen.train.swing.scroll;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class ViewportListener implements ChangeListener
{
	final ViewportNavigator owner;

	ViewportListener(ViewportNavigator owner)
	{
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		owner.updateVisibleRect();
	}
}
