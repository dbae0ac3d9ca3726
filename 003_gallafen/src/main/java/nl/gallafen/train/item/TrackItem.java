package nl.gallafen.train.item;

/**
 * Item along a two-sided track group connection.
 */
public abstract class TrackItem extends ConnectedItem implements GroupItem {
	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param group Track group.
	 */
	protected TrackItem(final int x, final int y, final int layer, final Direction sign, final TrackGroup group) {
		// The track group is stored as the connection. getGroup casts it back.
		super(x, y, layer, sign, group);
	}

	@Override
	public final ItemType getType() {
		// The type is fixed as TRACK, and subclasses cannot change it.
		return ItemType.TRACK;
	}

	@Override
	public TrackGroup getGroup() {
		return (TrackGroup)super.getConnection();
	}
}
