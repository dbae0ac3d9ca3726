package nl.gallafen.train.model;

/**
 * Enum of block states. BLOCK has no is-check here, so compare against it directly.
 */
public enum BlockState3 {
	NONE, DIRECT, BLOCK, RELEASE;

	public boolean isNone() {
		return this == NONE;
	}

	public boolean isDirect() {
		return this == DIRECT;
	}

	public boolean isRelease() {
		return this == RELEASE;
	}

	/**
	 * Whether a signal that guards this way lets a train pass into a block that is being released:
	 * one that guards no block, or lets a move in directly.
	 */
	public boolean isPermissive() {
		return this == NONE || this == DIRECT;
	}
}
