package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemCollection;

/**
 * The items of one kind in the layout of the service, such as its locomotives or its blocks, in
 * their order.
 */
final class LayoutItems implements ItemCollection, Iterable
{
	private final List<Configurable2> items = new ArrayList<>();

	@Override
	public synchronized ImmutableList getAll()
	{
		return ImmutableList.copyOfList(items);
	}

	@Override
	public synchronized Configurable2 findByName(String name)
	{
		for (Configurable2 item : items)
		{
			if (item.getName2().equals(name))
			{
				return item;
			}
		}
		return null;
	}

	@Override
	public boolean containsName(String name)
	{
		return findByName(name) != null;
	}

	/**
	 * Removes all items.
	 */
	synchronized void clear()
	{
		items.clear();
	}

	@Override
	public Iterator iterator()
	{
		return getAll().iterator();
	}
}
