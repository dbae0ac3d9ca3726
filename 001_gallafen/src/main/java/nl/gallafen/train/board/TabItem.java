package nl.gallafen.train.board;

import nl.gallafen.util.ImmutableList;

/**
 * One stored tab of the switchboard: the grid it shows and whether it is locked against edits.
 */
public final class TabItem extends GridSource {

	public TabItem(String name, int width, int height, boolean locked) {
		this(name, width, height, locked, ImmutableList.empty());
	}

	/**
	 * @param parts
	 *            the {@code item.Item} parts placed on the tab (see {@link GridSource})
	 */
	public TabItem(String name, int width, int height, boolean locked, ImmutableList parts) {
		super(name, width, height, parts);
		this.locked = locked;
	}

	public boolean isLocked() {
		return locked;
	}

	private final boolean locked;
}
