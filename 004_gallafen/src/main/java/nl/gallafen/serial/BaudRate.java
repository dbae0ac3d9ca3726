/*
 * Defines the standard serial line speeds as shared constants, each coded by its bit rate and
 * labelled with that rate followed by " Baud".
 */
package nl.gallafen.serial;

import nl.gallafen.common.CodedLabel;
import nl.gallafen.common.ImmutableList;

public final class BaudRate extends CodedLabel {

	public static final BaudRate BAUD_2400 = new BaudRate(2400);
	public static final BaudRate BAUD_4800 = new BaudRate(4800);
	public static final BaudRate BAUD_9600 = new BaudRate(9600);
	public static final BaudRate BAUD_19200 = new BaudRate(19200);
	public static final BaudRate BAUD_38400 = new BaudRate(38400);
	public static final BaudRate BAUD_57600 = new BaudRate(57600);
	public static final BaudRate BAUD_115200 = new BaudRate(115200);
	public static final BaudRate BAUD_230400 = new BaudRate(230400);

	/**
	 * Lists the predefined rates from slowest to fastest; all() returns this same list, and
	 * fromValue searches it in this order.
	 */
	private static final ImmutableList ALL_VALUES = ImmutableList.ofArray(
			BAUD_2400, BAUD_4800, BAUD_9600, BAUD_19200, BAUD_38400, BAUD_57600,
			BAUD_115200, BAUD_230400);

	@SuppressWarnings("unchecked")
	public static final ImmutableList all() {
		return BaudRate.ALL_VALUES;
	}
	
	@SuppressWarnings("unchecked")
	public static BaudRate fromValue(int value) {
		for (BaudRate rate : (Iterable<BaudRate>) ALL_VALUES) {
			if (rate.getCode() == value) {
				return rate;
			}
		}
		// An unlisted rate still yields a usable value: fromValue(14400) builds a new instance
		// labelled "14400 Baud" that is not part of all().
		return new BaudRate(value);
	}

	private BaudRate(int value) {
		super(value, value + " Baud");
	}
}
