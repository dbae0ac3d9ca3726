package nl.gallafen.train.model;

/**
 * Whether a turntable or transfer table is locked: a locked table is not moved by clicks on the
 * layout until it is unlocked again.
 */
public final class TableLock {
	private volatile boolean locked;

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/**
	 * Locks an unlocked table and unlocks a locked one.
	 */
	public synchronized void toggle() {
		locked = !locked;
	}
}
