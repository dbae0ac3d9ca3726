package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.train.decode.ObjectClass;
import nl.gallafen.train.events.FeedbackListener;
import nl.gallafen.train.model.BlockController2;
import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.Described2;
import nl.gallafen.train.model.EventExecutor;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;

/**
 * Manager class for handling all the stations in a layout.
 */
public class StationManager extends ItemRegistry<FeedbackListener> implements RouteEventListener
{
	private static Logger logger = Logger.getLogger(StationManager.class.getName());

	/**
	 * Initiate the source and create an empty list of stations.
	 * @param bridge the source configuration.
	 */
	public StationManager(TrainView bridge)
	{
		super(bridge);
	}

	@Override
	protected ObjectClass createBuilder()
	{
		return ObjectClass.STATION;
	}

	/**
	 * Remove all the stations.
	 */
	public void clear()
	{
		// The list is taken before clearing so the removed stations can still be disposed once the
		// registry is empty. Both run under the lock that addStation holds.
		ImmutableList all;
		synchronized(this)
		{
			all = getAll();
			clearItems();
		}
		disposeItems(all);
		notifyStationsChanged();
	}
	
	/**
	 * Add a single station to the layout.
	 * @param station the station to be added.
	 * @return true on success.
	 */
	public final boolean addStation(BlockController2 station)
	{
		boolean result = false;
		
		// Adding and setting the manager happen under the lock. Listeners are notified outside it,
		// so callbacks cannot run while the lock is held.
		synchronized(this)
		{
			result = addItem(station);
			
			if(result)
				station.addListener(this);
		}
		
		if(result)
			notifyStationAdded(station);
		
		return result;
	}
	
	/**
	 * Remove a single station from the layout.
	 * @param station the station to be removed.
	 * @return true on success.
	 */
	public final boolean removeStation(BlockController2 station)
	{
		BlockController2 removed;

		synchronized(this)
		{
			// Removal is by name, so a different station with the same name can be removed too. In
			// that case the method returns false, yet the removed station is still reset and the
			// notification still goes out.
			removed = (BlockController2)removeItem(station.getName2());
		}
		
		if(removed != null)
		{
			removed.reset();
			notifyStationRemoved(removed);
		}
		
		// true only when the removed object is the exact instance that was passed in.
		return removed == station;
	}

	/**
	 * Replace the stations in the manager.
	 * @param stations the stations to be loaded.
	 * @return the stations from the new collection that could not be added.
	 */
	public final ImmutableList addAll(Collection stations)
	{
		List leftover = null;
		List removed;
		
		synchronized(this)
		{
			ImmutableList old = getAll();
			// Clears the registry and refills it from the collection under one lock. Stations that
			// addItem rejects are collected as leftovers.
			clearItems();

			for(Iterator<BlockController2> iterator = stations.iterator(); iterator.hasNext(); )
			{
				BlockController2 station = iterator.next();
				
				if(addItem(station))
					station.addListener(this);
				else
				{
					if(leftover == null)
						leftover = ListFactory.newList();

					leftover.add(station);
				}
			}
			
			// Stations of the old set that are no longer present are collected for disposal.
			removed = filterNew(old);
		}

		// Leftovers and dropped stations are disposed outside the lock, and one change event
		// covers the whole replacement. leftover stays null when every station was added.
		disposeItems(leftover);
		disposeItems(removed);
		notifyStationsChanged();
		return ImmutableList.copyOfList(leftover);
	}

	/**
	 * Sort the stations with the given comparator.
	 * @param comparator the comparator.
	 */
	public void sort(Comparator comparator)
	{
		sortItems(comparator);
		notifyStationsChanged();
	}

	/**
	 * Notify all the listeners that the stations have changed.
	 */
	public void getTurnouts()
	{
		notifyStationsChanged();
	}

	/**
	 * Create a new station.
	 * @param name the name.
	 * @param description the description.
	 * @param type the type.
	 * @return the station.
	 */
	public BlockController2 createStation(String name, String description, StationType type)
	{
		return new Station2(name, description, type);
	}

	/**
	 * Notify all the listeners of a new station.
	 * @param station the station.
	 */
	protected void notifyStationAdded(BlockController2 station)
	{
		for(Iterator<FeedbackListener> it = getEventQueue().iterator(); it.hasNext(); )
			it.next().onFeedbackOn(this, station);
		
		logger.finer("Station added.");

		TrainServer server = getBridge();
		
		// Remote clients are told only when a server exists and has connections.
		if(server != null && server.hasConnections())
			server.getDispatcher().sendAddItem(createBuilder(), station);
	}
	
	/**
	 * Notify all the listeners of a removed station.
	 * @param station the station.
	 */
	protected void notifyStationRemoved(BlockController2 station)
	{
		for(Iterator<FeedbackListener> it = getEventQueue().iterator(); it.hasNext(); )
			it.next().onFeedbackOff(this, station);
		
		logger.finer("Station removed.");

		TrainServer server = getBridge();
		
		if(server != null && server.hasConnections())
			server.getDispatcher().sendRemoveItem(createBuilder(), station);
	}
	
	/**
	 * Notify all the listeners that the station have changed.
	 */
	protected void notifyStationsChanged()
	{
		for(Iterator<FeedbackListener> it = getEventQueue().iterator(); it.hasNext(); )
			it.next().onFeedbackReset(this);

		logger.finer("Stations changed.");
		TrainServer server = getBridge();
		
		if(server != null && server.hasConnections())
			server.getDispatcher().sendItems(createBuilder(), this);
	}

	/**
	 * Notify all the listeners that the station definition have changed.
	 * @param station the station.
	 * @param property the property.
	 * @param value the new value.
	 */
	protected void notifyStationChanged(BlockController2 station, StationProperty property, Object value)
	{
		// Listeners are notified through an ItemTask, which EventExecutor runs only when the
		// listener set is not empty.
		EventExecutor.executeIfNotEmpty(new StationChangeNotification(this, getEventQueue(), station, property, value));
		logger.finer("Station definition changed.");
	}

	@Override
	protected void applyProperty(Configurable2 item, Property property, Object value)
	{
		notifyStationChanged((BlockController2)item, (StationProperty)property, value);
	}

	public boolean remove(Described2 item)
	{
		return removeStation((BlockController2)item);
	}

	public boolean add(Described2 item)
	{
		return addStation((BlockController2)item);
	}
	
	public void removeListener(FeedbackListener listener)
	{
		super.removeListener(listener);
	}
	
	public void addListener(FeedbackListener listener)
	{
		super.addListener(listener);
	}

	@Override
	protected void replaceItems(Collection entries) {
		addAll(entries);
	}

	@Override
	public boolean add(Configurable2 item)
	{
		return !isFull() && addStation((BlockController2) item);
	}

	@Override
	public boolean remove(Configurable2 item)
	{
		return removeStation((BlockController2) item);
	}
}
