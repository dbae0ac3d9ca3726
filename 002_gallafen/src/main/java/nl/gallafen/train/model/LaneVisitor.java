package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * Interface available to find and create the {@link Turnout}s (the lanes) of the layout.
 */
public interface LaneVisitor extends NamedList {
	/**
	 * Finds a lane by its name.
	 * @param name the name of the lane
	 * @return the lane, or null if there is no lane of that name
	 */
	Turnout findLane(String name);

	/**
	 * Creates a new lane.
	 * @param name the name of the lane
	 * @param description the description of the lane
	 * @return the new created lane
	 */
	Turnout createLane(String name, String description);

	/**
	 * Creates a new lane without a description.
	 * @param name the name of the lane
	 * @return the new created lane
	 */
	default Turnout createLane(String name) {
		return createLane(name, "");
	}

	/**
	 * Returns the lane of the given name, creating it the first time the name is asked for.
	 * @param name the name of the lane
	 * @return the existing or the new created lane
	 */
	default Turnout getLane(String name) {
		Turnout lane = findLane(name);
		return lane != null ? lane : createLane(name);
	}

	/**
	 * @return the lanes, in order
	 */
	ImmutableList getItems();
}
