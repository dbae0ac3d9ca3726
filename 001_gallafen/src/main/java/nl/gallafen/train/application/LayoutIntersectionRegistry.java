package nl.gallafen.train.application;

import nl.gallafen.train.listener2.PartListener;
import nl.gallafen.train.model.Depot;
import nl.gallafen.train.model.Item2;
import nl.gallafen.util.ImmutableList;

/**
 * The intersections of the layout of the service, in their order; the listeners that follow them
 * as a depot are told when one is added and when all are replaced.
 */
final class LayoutIntersectionRegistry extends LayoutRegistry implements Depot
{
	@Override
	public ImmutableList items()
	{
		return getAllItems();
	}

	@Override
	public boolean tryAdd(Item2 item)
	{
		if (!super.tryAdd(item))
		{
			return false;
		}
		for (Object listener : listeners())
		{
			if (listener instanceof PartListener)
			{
				((PartListener) listener).onAttached(this, item);
			}
		}
		return true;
	}

	@Override
	public void setItems(ImmutableList newItems)
	{
		super.setItems(newItems);
		for (Object listener : listeners())
		{
			if (listener instanceof PartListener)
			{
				((PartListener) listener).onEvent(this);
			}
		}
	}
}
