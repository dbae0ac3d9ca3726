package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.ItemCollection;

/**
 * The items of one of the running layout's own lists, such as its feedbacks, turnouts or blocks,
 * as the views list them: read from that list each time, so they show what the editors and the
 * layout file put into the layout. Without a running layout there are none.
 */
final class LayoutManagerItems implements ItemCollection
{
	private final Supplier<Iterable<?>> source;

	LayoutManagerItems(Supplier<Iterable<?>> source)
	{
		this.source = source;
	}

	@Override
	public ImmutableList getAll()
	{
		List<Object> all = new ArrayList<>();
		Iterable<?> items = source.get();
		if (items != null)
		{
			items.forEach(all::add);
		}
		return ImmutableList.copyOfList(all);
	}

	/**
	 * An item that keeps no settings of its own is found by {@link #containsName(String)} only.
	 */
	@Override
	public Configurable2 findByName(String name)
	{
		for (Object item : getAll())
		{
			if (item instanceof Configurable2 && name.equals(((Configurable2) item).getName2()))
			{
				return (Configurable2) item;
			}
		}
		return null;
	}

	@Override
	public boolean containsName(String name)
	{
		for (Object item : getAll())
		{
			if (item instanceof Configurable && name.equals(((Configurable) item).getName()))
			{
				return true;
			}
		}
		return false;
	}
}
