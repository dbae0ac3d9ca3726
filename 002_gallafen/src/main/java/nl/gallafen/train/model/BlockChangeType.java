package nl.gallafen.train.model;

import nl.gallafen.util.Messages;

/**
 * Type of block change.
 */
public enum BlockChangeType {
	/** Add block to reserved list. */
	ADD_RESERVATION("reservation"),
	/** Remove block from the reserved list. */
	REMOVE_RESERVATION,
	/** Add block to release list. */
	ADD_RELEASE,
	/** Remove block from the release list. */
	REMOVE_RELEASE,
	/** Remove block. */
	REMOVE_BLOCK,
	/** Set to block. */
	SET_TO("set");

	/** Label. */
	private final String label;

	/**
	 * Constants without a key use their name as the label without localizing it. Only
	 * ADD_RESERVATION and SET_TO get localized labels.
	 */
	BlockChangeType() {
		this.label = name();
	}

	BlockChangeType(String key) {
		this.label = Messages.localize("train.blocks.change." + key);
	}

	/**
	 * Returns the label.
	 * 
	 * @return The label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Returns the label.
	 * 
	 * @return The label
	 */
	@Override
	public String toString() {
		return label;
	}
}
