package nl.gallafen.train.model;

/**
 * What a function item is assigned to: a named setting of the function, which may switch it on.
 */
public interface FunctionPlace {

	/**
	 * @return the name of the place
	 */
	String name();

	/**
	 * @return whether the function is switched on at this place
	 */
	boolean isEnabled();
}
