package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.TrainCatalog;
import nl.gallafen.util.ImmutableList;

/**
 * The trains of the layout of the service, in the order they were added, found by id or by
 * name.
 */
final class LayoutTrainCatalog implements TrainCatalog
{
	private final List<Item2> items = new ArrayList<>();

	@Override
	public synchronized ImmutableList getItems()
	{
		return ImmutableList.copyOfList(items);
	}

	@Override
	public synchronized Item2 findByName(String name)
	{
		for (Item2 item : items)
		{
			if (item.getName().equals(name))
			{
				return item;
			}
		}
		return null;
	}

	@Override
	public synchronized boolean contains(Item2 item)
	{
		return items.contains(item);
	}

	@Override
	public synchronized boolean add(Item2 item)
	{
		items.add(item);
		return true;
	}

	/**
	 * Removes all trains.
	 */
	synchronized void clear()
	{
		items.clear();
	}
}
