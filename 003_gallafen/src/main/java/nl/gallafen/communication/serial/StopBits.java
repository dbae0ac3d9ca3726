package nl.gallafen.communication.serial;

import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * StopBits enumeration.
 */
public enum StopBits implements Ordinal {
	/** 1 stopbit */
	S1(1, "1 bit"),

	/** 2 stopbits */
	S2(2, "2 bits"),

	/** 1.5 stopbits */
	S1_5(3, "1.5 bit");

	/** The default */
	public static final StopBits DEFAULT = S1;

	/**
	 * Looks up constants by the value passed to the constructor, not by declaration order, so S1_5
	 * maps to 3.
	 */
	private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

	/**
	 * Returns the Stopbits
	 *
	 * @param value the stopbits value
	 * @return StopBits
	 */
	public static StopBits fromValue(int value) {
		// Unknown values fall back to S1 rather than failing, for example fromValue(7) returns S1.
		return (StopBits) LOOKUP.getOrDefault(value, DEFAULT);
	}

	/** Description */
	private final String label;

	private final int value;

	/**
	 * Constructor
	 *
	 * @param stopbits Serial stop bits
	 * @param label    the label
	 */
	private StopBits(int stopbits, String label) {
		this.value = stopbits;
		this.label = label;
	}

	@Override
	public int getOrdinal() {
		return value;
	}

	/**
	 * Returns the stop bits label.
	 *
	 * @return The stop bits label
	 */
	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Returns the stop bits for the value, or this when undefined.
	 *
	 * @param value the stop bits value
	 * @return the StopBits
	 */
	public StopBits fromValueOr(int value) {
		// Same lookup as fromValue, but unknown values return this constant instead of the class
		// default.
		return (StopBits) LOOKUP.getOrDefault(value, this);
	}

	/**
	 * Returns the stop bits for the value, or this when undefined.
	 *
	 * @param value the stop bits value
	 * @return the StopBits
	 */
	@Override
	public Ordinal withOrdinal(int value) {
		return fromValueOr(value);
	}
}
