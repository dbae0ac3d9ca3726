package nl.gallafen.train.item;

/**
 * Direction label along a signed road element.
 */
public final class RoadDirectionItem extends RoadItem {
	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param laneElement Road element or lane.
	 */
	public RoadDirectionItem(final int x, final int y, final int layer, final Direction sign, final LaneElement laneElement) {
		// Road direction items use the same element name as track ones. The item type tells them
		// apart.
		super(x, y, layer, sign, laneElement);
	}

	//-------------------------------------------------------------------------

	@Override
	public String getTagName() {
		// This is the same tag as TrackDirectionItem, so the two are told apart by their road
		// type.
		return "direction-item";
	}
}
