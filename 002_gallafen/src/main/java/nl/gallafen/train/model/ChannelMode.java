package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * How the addresses of an accessory are given: none, one half-side address, one address, two
 * addresses, or a run of consecutive addresses with or without a tail.
 */
public enum ChannelMode {

	/** No address. */
	NONE,

	/** One address on one side of the decoder output. */
	HALF,

	/** One address. */
	SINGLE,

	/** Two separate addresses. */
	DOUBLE,

	/** A run of consecutive addresses. */
	RANGE,

	/** Three separate addresses. */
	TRIPLE,

	/** A run of consecutive addresses followed by another address. */
	EXTRA;

	/**
	 * @return the text of this mode as the address combo shows it
	 */
	@Override
	public String toString() {
		return Messages.get("accessory.address.mode." + name().toLowerCase(Locale.ROOT));
	}

	/**
	 * @return whether the accessory has no address in this mode
	 */
	public boolean hasNoAddress() {
		return this == NONE;
	}

	/**
	 * @return whether the addresses stand apart, so only the given ones are chained and not the
	 *         numbers between them
	 */
	public boolean isSeparate() {
		return this == DOUBLE || this == TRIPLE;
	}
}
