package nl.gallafen.train.model;

/**
 * A value an accessory can show; the accessory icons take one and draw it.
 */
public interface Value {
	/**
	 * @return the position of this value among the values of its class (an enum's ordinal).
	 */
	int ordinal();
}
