/*
 * Defines one, two and one-and-a-half stop bits as constants with a code, label and short name,
 * plus lookups by code or name.
 */
package nl.gallafen.serial;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.NamedItem;

public class StopBits extends NamedItem {

	public static final StopBits ONE_BIT = new StopBits(1, "1 bit", "1");
	public static final StopBits TWO_BITS = new StopBits(2, "2 bits", "2");
	/**
	 * Code 3 stands for one and a half bits, so fromValue(3) returns this constant.
	 */
	public static final StopBits ONE_AND_HALF_BITS = new StopBits(3, "1.5 bit", "1.5");
	
	private static final ImmutableList ALL_VALUES = ImmutableList.ofArray(
			ONE_BIT, TWO_BITS, ONE_AND_HALF_BITS);
	
	@SuppressWarnings("unchecked")
	public static final ImmutableList all() {
		return ALL_VALUES;
	}
	
	public static StopBits fromValue(int value) {
		for (StopBits bits : (Iterable<StopBits>) ALL_VALUES) {
			if (bits.getCode() == value) {
				return bits;
			}
		}
		// Unknown codes fall back to one stop bit; fromValue(0), for example, returns ONE_BIT.
		return ONE_BIT;
	}

	public static StopBits fromName(String name, StopBits dflt) {
		for (StopBits bits : (Iterable<StopBits>) ALL_VALUES) {
			// The short names are "1", "2" and "1.5", matched exactly; any other string returns
			// dflt.
			if (bits.getName().equals(name)) {
				return bits;
			}
		}
		return dflt;
	}

	private StopBits(int code, String label, String name) {
		super(code, label, name);
	}
}
