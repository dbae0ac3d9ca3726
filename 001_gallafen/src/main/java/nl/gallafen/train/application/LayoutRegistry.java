package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.util.ImmutableList;

/**
 * The items of one kind of the layout of the service, in their order, with the listeners that
 * follow them.
 *
 * @param <L> the type of listener the items are followed with
 */
class LayoutRegistry<L> implements ItemRegistry<L>
{
	private final List<Item2> items = new ArrayList<>();
	private final List<L> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void addListener(L listener)
	{
		listeners.add(listener);
	}

	@Override
	public void removeListener(L listener)
	{
		listeners.remove(listener);
	}

	/**
	 * @return the listeners that follow the items, in the order they were added
	 */
	protected List<L> listeners()
	{
		return listeners;
	}

	@Override
	public synchronized ImmutableList getAllItems()
	{
		return ImmutableList.copyOfList(items);
	}

	@Override
	public synchronized void setItems(ImmutableList newItems)
	{
		items.clear();
		for (Object item : newItems)
		{
			items.add((Item2) item);
		}
	}

	@Override
	public synchronized boolean tryAdd(Item2 item)
	{
		return items.add(item);
	}
}
