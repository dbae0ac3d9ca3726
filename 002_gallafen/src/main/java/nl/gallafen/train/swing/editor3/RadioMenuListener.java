/*
 * When the menu opens, re-marks each RadioMenuEntry in the list against the owner's current sort
 * key, so only the matching item shows as selected.
 */
package nl.gallafen.train.swing.editor3;

import java.util.List;

import javax.swing.event.MenuEvent;

import nl.gallafen.swing.mouse.MenuAdapter;

class RadioMenuListener extends MenuAdapter
{
	final List items;
	final ItemTablePanel3 owner;

	RadioMenuListener(ItemTablePanel3 owner, List items)
	{
		this.owner = owner;
		this.items = items;
	}

	@Override
	public void menuSelected(MenuEvent ev)
	{
		final SortKey option = owner.getSortKey();

		for (final Object object : items)
			((RadioMenuEntry) object).select(option);
	}
}
