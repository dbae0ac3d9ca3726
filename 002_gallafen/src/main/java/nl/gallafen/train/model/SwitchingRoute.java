package nl.gallafen.train.model;

import java.util.Set;

import nl.gallafen.train.control4.BlockListener3;
import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

public interface SwitchingRoute extends CheckHolder, Configurable, Lever {
	public static final FlagSet LOGGER = FlagSet.noneOf(AccessoryState3.class);

	/**
	 * Default value used for the route rhythm, in milliseconds.
	 */
	public static final int DEFAULT_DURATION = 250;

	/**
	 * The route options a new route starts with, as {@link #LOGGER}.
	 */
	public static final FlagSet DEFAULT_KIND = LOGGER;

	/**
	 * @return the tags of the route; never null
	 */
	Set getTags();

	/**
	 * @param tags the tags of the route
	 */
	void setTags(Set tags);
	
	void addHandler(BlockListener3 handler);

	ObjectType getKind();

	@Override
	ResourceSet getResources();

	TrackRouteState getPrimary();
	
	void setPrimary(TrackRouteState primary);

	boolean containsItem(TrackRouteState item);
	
	RailItem getActivateFeedback();

	RailItem getReleaseFeedback();

	void setActivateFeedback(RailItem item);

	void setReleaseFeedback(RailItem item);

	int getRhythm();

	void setRhythm(int newValue);

	TrackRoute getItems();

	void setItems(TrackRoute items);
}
