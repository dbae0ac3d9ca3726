package nl.gallafen.util;

public interface NamedOrdinal extends
		Ordinal {
	/**
	 * The base ordinal value, zero.
	 */
	public final static int BASE = 0;
	/**
	 * The split width 32, the number of bits in one integer.
	 */
	public final static int WIDTH = 32;

	/**
	 * Returns the name; enums implement this method already.
	 */
	String name();
}
