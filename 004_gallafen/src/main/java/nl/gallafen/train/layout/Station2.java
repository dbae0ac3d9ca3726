package nl.gallafen.train.layout;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.StationBlockRefs;
import nl.gallafen.train.model.StationProperty;
import nl.gallafen.train.model.StationType;

/**
 * This class manages the blocks in a station.
 */
public final class Station2 extends AbstractStation
{
	private static Logger logger = Logger.getLogger(Station2.class.getName());

	/**
	 * Event handler for receiving block remove messages.
	 */
	private final TrackPartAction blockCache = new TrackPartAction(16, new StationListener(this));
	
	/**
	 * Initiate a new station with the specified name, description and type.
	 * @param name the name.
	 * @param description the description.
	 * @param type the type.
	 */
	public Station2(String name, String description, StationType type)
	{
		super(name, description, type);
	}

	/**
	 * Remove the block definition from the station when a route is removed.
	 * @param track the route.
	 */
	void onTrackEvent(LayoutBlock track)
	{
		// Drops the blocks that refer to the removed route and stores the reduced set.
		setBlocks(getBlocks().withoutType(track));
	}
	
	/**
	 * Track changes in the blocks.
	 * @param property the changed property.
	 * @param value the new value.
	 */
	protected void onPropertyChanged(StationProperty property, Object value)
	{
		// Only a BLOCKS change passes through logBlockChange, and it does so before the property
		// is forwarded to the superclass.
		if(property == StationProperty.BLOCKS)
			logBlockChange((StationBlockRefs)value, getBlocks());

		super.notifyPropertyChanged(property, value);
	}
	
	/**
	 * Log an event when the blocks change.
	 * @param newBlocks the new blocks.
	 * @param previous the previous blocks.
	 */
	private void logBlockChange(StationBlockRefs newBlocks, StationBlockRefs previous)
	{
		// attach receives the previous blocks and null. The log line is written only when attach
		// reports a change and FINER is enabled.
		if(blockCache.attach(previous, null) && logger.isLoggable(Level.FINER))
			logger.finer("Blocks changed for station " + getName2());
	}
	
	/**
	 * Clear the block listeners and reset the station.
	 */
	@Override
	public void reset()
	{
		// Listeners are cleared before the superclass reset so that the cache holds no blocks once
		// the station is reset.
		blockCache.clear();
		super.reset();
	}

	@Override
	protected void notifyPropertyChanged(Property property, Object value)
	{
		onPropertyChanged((StationProperty)property, value);
	}
}
