package nl.gallafen.train.application;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.model.ItemRegistry;

/**
 * The items of one registry of the layout of the service as the views list them, such as its
 * feedback tracks, its boosters or its blocks, in their order.
 */
final class LayoutRegistryItems implements ItemCollection
{
	private final ItemRegistry registry;

	LayoutRegistryItems(ItemRegistry registry)
	{
		this.registry = registry;
	}

	@Override
	public ImmutableList getAll()
	{
		return ImmutableList.copyOf(registry.getAllItems());
	}

	/**
	 * An item that keeps no settings of its own is found by {@link #containsName(String)} only.
	 */
	@Override
	public Configurable2 findByName(String name)
	{
		Object item = registry.getItem(name);
		return item instanceof Configurable2 ? (Configurable2) item : null;
	}

	@Override
	public boolean containsName(String name)
	{
		return registry.getItem(name) != null;
	}
}
