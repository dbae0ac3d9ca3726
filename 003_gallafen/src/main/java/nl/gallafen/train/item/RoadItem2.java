/*
 * Turnout item placed on a road lane. It is typed ROAD and gives its connection back as a
 * LaneElement.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TurnoutType;

public final class RoadItem2 extends TurnoutItem implements RoadElement {


	public RoadItem2(int x, int y, int layer, Direction sign, LaneElement lane, TurnoutType turnout, int offset) {
		super(x, y, layer, sign, lane, turnout, offset);
	}

	@Override
	public ItemType getType() {
		return ItemType.ROAD;
	}

	@Override
	public LaneElement getLaneElement() {
		// Fails with ClassCastException for a connection that isn't a lane.
		return (LaneElement) super.getConnection();
	}

}
