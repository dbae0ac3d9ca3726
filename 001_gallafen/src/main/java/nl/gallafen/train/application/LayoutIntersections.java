package nl.gallafen.train.application;

import nl.gallafen.train.data.PartFactory;
import nl.gallafen.train.model.Catalog;
import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemRegistry;
import nl.gallafen.train.model.PartKind;
import nl.gallafen.train.model.PartSource;
import nl.gallafen.util.ImmutableList;

/**
 * The intersections of the layout of the service as the intersection editor adds to them: the
 * items of the intersection registry, found by id or by name, and the maker of new ones.
 */
final class LayoutIntersections implements Catalog, PartFactory
{
	private final ItemRegistry registry;

	LayoutIntersections(ItemRegistry registry)
	{
		this.registry = registry;
	}

	@Override
	public ImmutableList getItems()
	{
		return registry.getAllItems();
	}

	/**
	 * The id of an intersection is its name.
	 */
	@Override
	public Item2 findItem(String id)
	{
		return findByName(id);
	}

	@Override
	public Item2 findByName(String name)
	{
		for (Object item : registry.getAllItems())
		{
			if (((Item2) item).getName().equals(name))
			{
				return (Item2) item;
			}
		}
		return null;
	}

	@Override
	public boolean containsName(String name)
	{
		return findByName(name) != null;
	}

	@Override
	public boolean contains(Item2 item)
	{
		return registry.getAllItems().contains(item);
	}

	@Override
	public boolean add(Item2 item)
	{
		return registry.tryAdd(item);
	}

	/**
	 * The new intersection is not added yet; the editor adds it once it is saved.
	 */
	@Override
	public PartSource create(String label, String description, PartKind kind)
	{
		return new LayoutIntersection(label, description, kind);
	}
}
