package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;

/**
 * Feedback label along a one-sided road element.
 */
public final class RoadFeedbackItem extends FeedbackItem implements RoadElement {
	/**
	 * Create constructor.
	 * @param x X-coordinate.
	 * @param y Y-coordinate.
	 * @param layer Layer number.
	 * @param sign Allowable driving direction (for one-sided roads).
	 * @param laneElement Road element or lane.
	 * @param direction Text direction (horizontal or vertical).
	 * @param alignment Text alignment.
	 * @param width Block width (non-zero when blocks are attached).
	 */
	public RoadFeedbackItem(final int x, final int y, final int layer, final Direction sign, final LaneElement laneElement,
			final nl.gallafen.text.Direction direction, final Alignment alignment, final float width) {
		// The lane element is stored as the connection. getLaneElement casts it back.
		super(x, y, layer, sign, laneElement, direction, alignment, width);
	}

	//-------------------------------------------------------------------------

	@Override
	public ItemType getType() {
		// Overrides the abstract type so that the item reports as a road.
		return ItemType.ROAD;
	}

	@Override
	public LaneElement getLaneElement() {
		// This cast holds because the constructor accepts only a LaneElement.
		return (LaneElement)super.getConnection();
	}
}
