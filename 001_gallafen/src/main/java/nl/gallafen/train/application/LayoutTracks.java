package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationItem;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.TrackRegistry;
import nl.gallafen.util.ImmutableList;

/**
 * The feedback tracks of the layout of the service, in their order: first a row for each feedback
 * of the running layout, showing its name, description, type and address, then the tracks added
 * here.
 */
final class LayoutTracks extends LayoutRegistry<Listener> implements TrackRegistry
{
	private final Supplier<Iterable<?>> feedbacks;
	/** The row of each feedback of the layout, kept so that a feedback keeps its row. */
	private final Map<RailItem, LocationItem> rows = new WeakHashMap<>();

	LayoutTracks(Supplier<Iterable<?>> feedbacks)
	{
		this.feedbacks = feedbacks;
	}

	@Override
	public Location createLocation(String name, String description)
	{
		return new LocationItem(name, description);
	}

	@Override
	public synchronized ImmutableList getAllItems()
	{
		List<Object> all = new ArrayList<>();
		Iterable<?> layoutFeedbacks = feedbacks.get();
		if (layoutFeedbacks != null)
		{
			for (Object feedback : layoutFeedbacks)
			{
				all.add(rowOf((RailItem) feedback));
			}
		}
		for (Object item : super.getAllItems())
		{
			all.add(item);
		}
		return ImmutableList.copyOfList(all);
	}

	/**
	 * The rows of the layout's feedbacks stay the layout's: only the tracks added here are replaced.
	 */
	@Override
	public synchronized void setItems(ImmutableList newItems)
	{
		List<Object> added = new ArrayList<>();
		for (Object item : newItems)
		{
			if (!rows.containsValue(item))
			{
				added.add(item);
			}
		}
		super.setItems(ImmutableList.copyOfList(added));
	}

	private LocationItem rowOf(RailItem feedback)
	{
		LocationItem row = rows.computeIfAbsent(feedback, f -> new LocationItem(f.getName(), f.getDescription()));
		row.setName(feedback.getName());
		row.setDescription(feedback.getDescription());
		row.setType(feedback.getType());
		row.setAddress(DeviceAddress.of(feedback.getIndex().getValue()));
		return row;
	}
}
