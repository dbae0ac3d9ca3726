package nl.gallafen.train.model;

import nl.gallafen.common.Messages;

/**
 * Enum for the known types of sensors we can distinguish
 */
public enum FeedbackType {
	OCCUPANCY(Messages.get("feedback.type.occupancy")),
	REED(Messages.get("feedback.type.reed")),
	LIGHT_BARRIER(Messages.get("feedback.type.light.barrier")),
	BUTTON(Messages.get("feedback.type.button")),
	OTHER(Messages.get("feedback.type.other"));

	private final String label;

	private FeedbackType(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	@Override
	public String toString() {
		return label;
	}

	/**
	 * Answer if this entry is NOT 'other'
	 */
	public boolean isSpecific() {
		// isSpecific is true for every type except OTHER.
		return this != OTHER;
	}

	/**
	 * Answer if this entry is an occupancy detection
	 */
	public boolean isOccupancy() {
		return this == OCCUPANCY;
	}

	/**
	 * Answer if this entry is a light-barrier
	 */
	public boolean isLightBarrier() {
		return this == LIGHT_BARRIER;
	}
}
