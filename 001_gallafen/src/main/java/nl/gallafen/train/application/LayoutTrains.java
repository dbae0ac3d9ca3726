package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.TrainSource;
import nl.gallafen.util.ImmutableList;

/**
 * The trains of the running layout as the views list them, read from its train list each time;
 * the commands they offer a lane are the layout's feedbacks. Without a running layout there are
 * none.
 */
final class LayoutTrains implements TrainSource
{
	private final Supplier<Iterable<?>> trains;
	private final Supplier<Iterable<?>> feedbacks;

	LayoutTrains(Supplier<Iterable<?>> trains, Supplier<Iterable<?>> feedbacks)
	{
		this.trains = trains;
		this.feedbacks = feedbacks;
	}

	@Override
	public ImmutableList getItems()
	{
		return copy(trains.get());
	}

	@Override
	public ImmutableList getTrainCommands()
	{
		return copy(feedbacks.get());
	}

	/**
	 * The given items in their order; none for no list.
	 */
	static ImmutableList copy(Iterable<?> items)
	{
		List<Object> all = new ArrayList<>();
		if (items != null)
		{
			items.forEach(all::add);
		}
		return ImmutableList.copyOfList(all);
	}

	/**
	 * The layout's train list calls each of its listeners as an axle listener, which the views'
	 * train listeners are not, so the views read the trains again when they are bound.
	 */
	@Override
	public void addListener(Listener listener)
	{
	}

	@Override
	public void removeListener(Listener listener)
	{
	}
}
