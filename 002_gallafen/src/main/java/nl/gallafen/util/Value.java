package nl.gallafen.util;

/**
 * A value sent over the layout protocol by its code alone. The receiver knows the class of the
 * value it expects and reads the code back as an enum constant.
 */
public interface Value {
	/**
	 * @return the code of this value: its position among the values of its class (an enum's
	 *         ordinal).
	 */
	int ordinal();
}
