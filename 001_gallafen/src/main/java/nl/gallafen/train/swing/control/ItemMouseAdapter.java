/*
 * Turns mouse press and release on the info button into identify start and stop on the owning
 * ItemSelector, ignoring events that are popup triggers.
 */
package nl.gallafen.train.swing.control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Identify click.
 *
 */
class ItemMouseAdapter extends MouseAdapter
{
	ItemMouseAdapter(ItemSelector selector)
	{
		this.selector = selector;
	}

	private boolean isNotPopup(MouseEvent e)
	{
		return !e.isPopupTrigger();
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (isNotPopup(e))
			selector.indentify(true);
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		if (isNotPopup(e))
			selector.indentify(false);
	}

	final ItemSelector selector;
}
