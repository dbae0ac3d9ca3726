package nl.gallafen.train.model;

/**
 * Which outputs of a decoder address an accessory uses: none, both, or one of the two.
 */
public enum AddressSide {

	/** No output. */
	NONE,

	/** Both outputs of the address. */
	BOTH,

	/** The first output only. */
	FIRST,

	/** The second output only. */
	SECOND;

	/**
	 * @return whether only one of the two outputs is used
	 */
	public boolean isHalf() {
		return this == FIRST || this == SECOND;
	}
}
