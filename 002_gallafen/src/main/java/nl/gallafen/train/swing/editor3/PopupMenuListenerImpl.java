package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Gives the vehicle panel keyboard focus again when the list of one of its selectors closes.
 */
final class PopupMenuListenerImpl implements PopupMenuListener
{
	final VehicleControlPanel panel;

	PopupMenuListenerImpl(VehicleControlPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public void popupMenuWillBecomeVisible(PopupMenuEvent e)
	{
	}

	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
	{
		panel.requestFocus();
	}

	@Override
	public void popupMenuCanceled(PopupMenuEvent e)
	{
		panel.requestFocus();
	}
}
