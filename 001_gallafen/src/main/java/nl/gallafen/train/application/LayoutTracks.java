package nl.gallafen.train.application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;

import nl.gallafen.train.control.message.FeedbackAddress;
import nl.gallafen.train.listener2.Listener;
import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.train.model.FeedbackType;
import nl.gallafen.train.model.Location;
import nl.gallafen.train.model.LocationItem;
import nl.gallafen.train.model.NodeCollection;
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
			List<Object> current = new ArrayList<>();
			for (Object feedback : layoutFeedbacks)
			{
				current.add(feedback);
				all.add(rowOf((RailItem) feedback));
			}
			rows.keySet().retainAll(current);
		}
		for (Object item : super.getAllItems())
		{
			all.add(item);
		}
		return ImmutableList.copyOfList(all);
	}

	/**
	 * The rows of the layout's feedbacks stay the layout's: only the tracks added here are replaced,
	 * and a feedback whose row is left out is taken out of the layout.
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
		Object layoutFeedbacks = feedbacks.get();
		for (Map.Entry<RailItem, LocationItem> row : new ArrayList<>(rows.entrySet()))
		{
			if (layoutFeedbacks instanceof NodeCollection && !newItems.contains(row.getValue()))
			{
				rows.remove(row.getKey());
				((NodeCollection) layoutFeedbacks).remove(row.getKey());
			}
		}
		super.setItems(ImmutableList.copyOfList(added));
	}

	private LocationItem rowOf(RailItem feedback)
	{
		return rows.computeIfAbsent(feedback, FeedbackRow::new);
	}

	/**
	 * The row of a feedback of the layout: its name, description, type and address are those of the
	 * feedback, and what is edited in the row is set on the feedback.
	 */
	private static final class FeedbackRow extends LocationItem
	{
		private final RailItem feedback;

		FeedbackRow(RailItem feedback)
		{
			super(feedback.getName(), feedback.getDescription());
			this.feedback = feedback;
		}

		@Override
		public String getName()
		{
			return feedback.getName();
		}

		@Override
		public void setName(String name)
		{
			feedback.setName(name);
		}

		@Override
		public String getLabel()
		{
			return feedback.getName();
		}

		@Override
		public String getDescription()
		{
			return feedback.getDescription();
		}

		@Override
		public void setDescription(String description)
		{
			feedback.setDescription(description);
		}

		@Override
		public FeedbackType getType()
		{
			return feedback.getType();
		}

		@Override
		public void setType(FeedbackType type)
		{
			feedback.setType(type);
		}

		@Override
		public DeviceAddress getAddress()
		{
			return DeviceAddress.of(feedback.getIndex().getValue());
		}

		@Override
		public void setAddress(DeviceAddress address)
		{
			feedback.setIndex(FeedbackAddress.of((int) address.getValue()));
		}
	}
}
