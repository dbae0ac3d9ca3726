package nl.gallafen.train.item;

/**
 * Item along a one-sided road element.
 */
public abstract class RoadItem extends ConnectedItem implements RoadElement {
	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param laneElement Road element or lane.
	 */
	protected RoadItem(final int x, final int y, final int layer, final Direction sign, final LaneElement laneElement) {
		// The lane element is stored as the connection. getLaneElement casts it back.
		super(x, y, layer, sign, laneElement);
	}

	@Override
	public final ItemType getType() {
		// The type is fixed as ROAD, and subclasses cannot change it.
		return ItemType.ROAD;
	}

	@Override
	public LaneElement getLaneElement() {
		return (LaneElement)super.getConnection();
	}
}
