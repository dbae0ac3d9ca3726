package nl.gallafen.train.swing;

/**
 * Mode of the main window: while it is locked, the panels open nothing on a plain click.
 */
public enum FrameMode {
	NORMAL,
	LOCKED;

	public boolean isLocked() {
		return this == LOCKED;
	}
}
