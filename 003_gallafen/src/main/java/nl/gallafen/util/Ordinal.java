package nl.gallafen.util;

/**
 * The special interface making up for the limitations of enums, which have the Ordinal value
 * encoded.
 */
public interface Ordinal {

	/**
	 * Get the encoded ordinal value.
	 */
	int getOrdinal();

	/**
	 * Returns an ordinal object with the given ordinal value. Usually this method
	 * references a static definition of each ordinal value.
	 */
	Ordinal withOrdinal(int value);

}
