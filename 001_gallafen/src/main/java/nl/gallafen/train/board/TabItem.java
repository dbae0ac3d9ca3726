package nl.gallafen.train.board;

/**
 * One stored tab of the switchboard: the grid it shows and whether it is locked against edits.
 */
public final class TabItem extends GridSource {

	public TabItem(String name, int width, int height, boolean locked) {
		super(name, width, height);
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	private final boolean locked;
}
