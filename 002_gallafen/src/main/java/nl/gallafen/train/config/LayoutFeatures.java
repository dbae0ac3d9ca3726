package nl.gallafen.train.config;

/**
 * The kinds of layout the station file allows the switchboard to hold.
 */
public interface LayoutFeatures
{
	/**
	 * Whether the layout may hold railway tracks.
	 */
	boolean hasTracks();

	/**
	 * Whether the layout may hold roads.
	 */
	boolean hasRoads();
}
