package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import nl.gallafen.train.events.TrackListener;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.FeedbackManager2;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.model.TrainRoster;
import nl.gallafen.train.model.TrainSource;
import nl.gallafen.util.ImmutableList;

/**
 * The trains of the running layout as the views list them, read from its train list each time;
 * the commands they offer a lane are the layout's feedbacks. Without a running layout there are
 * none.
 */
final class LayoutTrains implements TrainSource
{
	private final Supplier<TrainRoster> trains;
	private final Supplier<FeedbackManager2> feedbacks;

	LayoutTrains(Supplier<TrainRoster> trains, Supplier<FeedbackManager2> feedbacks)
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
	 * A listener of the feedbacks (the commands offered a lane) is told by the running layout's
	 * feedback list; any other by its train list, which calls it as an axle listener.
	 */
	@Override
	public void addListener(Listener listener)
	{
		NamedList list = listFor(listener);
		if (list != null)
		{
			list.addListener(listener);
		}
	}

	@Override
	public void removeListener(Listener listener)
	{
		NamedList list = listFor(listener);
		if (list != null)
		{
			list.removeListener(listener);
		}
	}

	private NamedList listFor(Listener listener)
	{
		return listener instanceof TrackListener ? feedbacks.get() : trains.get();
	}
}
