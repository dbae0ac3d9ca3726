package nl.gallafen.train.model;

/**
 * Whether a train is locked where it stands: a locked train is not moved by route control, so no
 * other train may close up to it.
 */
public enum TrainLock {
	FREE,
	LOCKED;

	public boolean isLocked() {
		return this == LOCKED;
	}
}
