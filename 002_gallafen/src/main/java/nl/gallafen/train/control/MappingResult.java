package nl.gallafen.train.control;

/**
 * Result of {@link DecoderMappings#updateMapping}: VALID when the mapping was unchanged, INIT for a
 * first entry, REMOVED when an entry removed before is set again, CHANGED otherwise.
 */
public enum MappingResult {

	INIT,

	VALID,

	CHANGED,

	REMOVED;

	public boolean isUnchanged() {
		return this == VALID;
	}

	/**
	 * True when the stored mapping equals the given one.
	 */
	public boolean isMatched() {
		return this == VALID;
	}

	/**
	 * True when the stored mapping was set or replaced.
	 */
	public boolean isChanged() {
		return this != VALID;
	}

	/**
	 * True when the vehicle is new to the station: mapped for the first time, or again after a
	 * removal.
	 */
	public boolean needsName() {
		return this == INIT || this == REMOVED;
	}

}
