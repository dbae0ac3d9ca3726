package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * Listener that toggles on double click.
 */
final class DoubleClickToggleListener extends MouseAdapter
{
	final JMenuItem item;
	/**
	 * Create the listener
	 * @param item
	 */
	DoubleClickToggleListener(final JMenuItem item)
	{
		super();
		this.item = item;
	}
	@Override
	public void mouseClicked(final MouseEvent e)
	{
		// Only exactly two clicks toggle; a triple click reports count 3 and does nothing.
		if (e.getClickCount() == 2)
		{
			item.setSelected(!item.isSelected());
		}
	}
}
