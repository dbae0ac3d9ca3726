package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.IntersectionModel;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.model.LaneModel;
import nl.gallafen.train.model.StationModel;
import nl.gallafen.train.model.TextModel;

/**
 * The items of one kind of the layout of the service as an editor tab lists them: the items and
 * the listeners are those of the registry of that kind.
 */
final class LayoutItemModel implements StationModel, LaneModel, IntersectionModel, TextModel
{
	private final ItemRegistry registry;

	LayoutItemModel(ItemRegistry registry)
	{
		this.registry = registry;
	}

	@Override
	public Collection getItems()
	{
		List items = new ArrayList();
		for (Object item : registry.getAllItems())
		{
			items.add(item);
		}
		return items;
	}

	@Override
	public void addListener(Listener listener)
	{
		registry.addListener(listener);
	}

	@Override
	public void removeListener(Listener listener)
	{
		registry.removeListener(listener);
	}
}
