package nl.gallafen.train.model;

/**
 * Whether the edited value of an item was accepted.
 */
public enum ItemStatus {

	VALID,
	INVALID;

	public boolean isValid() {
		return this == VALID;
	}
}
