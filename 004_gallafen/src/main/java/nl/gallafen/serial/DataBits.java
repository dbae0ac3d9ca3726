/*
 * Defines the four character widths, five to eight bits, as shared coded constants labelled like
 * "7 bits".
 */
package nl.gallafen.serial;

import nl.gallafen.common.CodedLabel;
import nl.gallafen.common.ImmutableList;

public class DataBits extends CodedLabel {

	public static final DataBits FIVE_BITS = new DataBits(5);
	public static final DataBits SIX_BITS = new DataBits(6);
	public static final DataBits SEVEN_BITS = new DataBits(7);
	public static final DataBits EIGHT_BITS = new DataBits(8);
	
	/**
	 * Ordered widest first, so all() lists eight bits first.
	 */
	private static final ImmutableList ALL_VALUES = ImmutableList.ofArray(
			EIGHT_BITS, SEVEN_BITS, SIX_BITS, FIVE_BITS);
	

	@SuppressWarnings("unchecked")
	public static final ImmutableList all() {
		return ALL_VALUES;
	}
		
	@SuppressWarnings("unchecked")
	public static DataBits fromValue(int value) {
		for (DataBits bits : (Iterable<DataBits>) ALL_VALUES) {
			if (bits.getCode() == value) {
				return bits;
			}
		}
		// Any other width falls back to eight bits; for example, fromValue(9) returns EIGHT_BITS.
		return DataBits.EIGHT_BITS;
	}

	private DataBits(int value) {
		super(value, value + " bits");
	}
}
