package nl.gallafen.train.model;

/**
 * The sides of a connection that are set: none, all, one of the two colour sides, or the active
 * or inactive side.
 */
public enum ConnectionSides implements PartVariant {

	NONE,
	ALL,
	RED,
	GREEN,
	ACTIVE,
	INACTIVE;

	public boolean isRed() {
		return this == RED;
	}

	public boolean isActive() {
		return this == ACTIVE;
	}
}
