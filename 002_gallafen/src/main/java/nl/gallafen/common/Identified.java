package nl.gallafen.common;

/**
 * An enumerated value with a fixed integer id, as stored in files.
 */
public interface Identified {
	int getId();

	/**
	 * @return the text shown for this value.
	 */
	default String getLabel() {
		return toString();
	}

	/**
	 * Finds the value of the same enumeration with the given id.
	 */
	Identified byId(int id);
}
