package nl.gallafen.train.item;

/**
 * Direction label along a signed track group.
 */
public final class TrackDirectionItem extends TrackItem {
	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param group Track group.
	 */
	public TrackDirectionItem(final int x, final int y, final int layer, final Direction sign, final TrackGroup group) {
		// The track group is stored as the connection and cast back by getGroup.
		super(x, y, layer, sign, group);
	}

	//-----------------------------------------------------------------------------------------------------------------------------------

	@Override
	public String getTagName() {
		// This is the same tag as RoadDirectionItem, so the two are told apart by their track
		// type.
		return "direction-item";
	}
}
