/*
 * Road text block linked to a lane. It is typed ROAD, written as lane-item, and gives its
 * connection back as a LaneElement.
 */
package nl.gallafen.train.item;

import nl.gallafen.text.Alignment;

public final class LaneItem extends TextBlockItem implements RoadElement {


	public LaneItem(int x, int y, int layer, Direction sign, LaneElement lane, nl.gallafen.text.Direction direction, Alignment alignment, float width) {
		super(x, y, layer, sign, lane, direction, alignment, width);
	}

	@Override
	public ItemType getType() {
		return ItemType.ROAD;
	}

	@Override
	public String getTagName() {
		return "lane-item";
	}

	@Override
	public LaneElement getLaneElement() {
		// Throws ClassCastException if the superclass connection isn't a LaneElement.
		return (LaneElement) super.getConnection();
	}

}
