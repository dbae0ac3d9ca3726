package nl.gallafen.train.model;

/**
 * Interface available to create {@link CarRoute}s.
 */
public interface CarRouteFactory extends NamedList {
	/**
	 * Creates a new car route.
	 * @param name the name of the car route
	 * @param description the description of the car route
	 * @param active the state of the car route
	 * @return the new created car route
	 */
	CarRoute create(String name, String description, boolean active);
}
