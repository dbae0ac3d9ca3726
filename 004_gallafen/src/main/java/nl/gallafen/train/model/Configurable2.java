package nl.gallafen.train.model;

import nl.gallafen.train.events.Handler2;

/**
 * A named model object whose settings are kept as properties, keyed by the constants of its
 * property enum.
 */
public interface Configurable2 extends Comparable {

	String getName2();

	String getDescription();

	String getComment();

	/**
	 * The layout the object belongs to, or null when it is not part of one
	 */
	Layout getLayout();

	void addListener(Handler2 handler);

	void removeListener(Handler2 handler);

	void setInt(Property key, int value);

	void setFloat(Property key, float value);

	void setBoolean(Property key, boolean value);

	/**
	 * @return whether the stored value changed
	 */
	boolean setValue(Property key, Object value);

	/**
	 * Sets all properties back to their defaults
	 */
	void reset();
}
