package nl.gallafen.train.swing.editor3;

import java.util.List;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class SortMenuListener extends MenuAdapter
{
	final List items;
	final ObjectTablePanel owner;

	SortMenuListener(ObjectTablePanel owner, List items)
	{
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void menuSelected(MenuEvent ev)
	{
		// Read when the menu opens, so the radio marks always follow the current order.
		final ColumnKey option = owner.getComparator();

		for (final Object object : items)
			((SortMenuEntry) object).select(option);
	}
}
