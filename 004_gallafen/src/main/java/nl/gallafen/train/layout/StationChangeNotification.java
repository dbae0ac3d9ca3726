package nl.gallafen.train.layout;

import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.events.FeedbackListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.ItemTask;
import nl.gallafen.train.model.StationProperty;

/**
 * Notification event object when a station changes.
 */
class StationChangeNotification extends ItemTask
{
	/**
	 * The station.
	 */
	final BlockController2 station;
	
	/**
	 * The definition property that changed.
	 */
	final StationProperty changedProperty;

	/**
	 * The manager.
	 */
	final StationManager manager;

	/**
	 * The configuration value that changed.
	 */
	final Object value;
	
	/**
	 * Create a new station change notification event object.
	 * @param manager the manager.
	 * @param source the listeners to be notified.
	 * @param station the station.
	 * @param changedProperty the definition property that changed.
	 * @param value the actual value.
	 */
	StationChangeNotification(StationManager manager, ImmutableSet source, BlockController2 station, StationProperty changedProperty, Object value)
	{
		// The listener set is handed to ItemTask, which calls handle for each listener.
		super(source);
		
		this.manager = manager;
		this.station = station;
		this.changedProperty = changedProperty;
		this.value = value;
	}

	/**
	 * Delivers one station definition change to a single listener.
	 */
	protected void notifyListener(FeedbackListener listener)
	{
		listener.onFeedbackPropertyChanged(manager, station, changedProperty, value);
	}

	@Override
	protected void handle(Object listener)
	{
		// Every listener in the set must be a FeedbackListener, or the cast throws.
		notifyListener((FeedbackListener)listener);
	}
}
