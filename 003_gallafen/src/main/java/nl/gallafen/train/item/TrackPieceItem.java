/*
 * Turnout item placed on a track group. It is typed TRACK and gives its connection back as a
 * TrackGroup.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TurnoutType;

public final class TrackPieceItem extends TurnoutItem implements GroupItem {


	public TrackPieceItem(int x, int y, int layer, Direction sign, TrackGroup group, TurnoutType turnout, int offset) {
		super(x, y, layer, sign, group, turnout, offset);
	}

	@Override
	public ItemType getType() {
		return ItemType.TRACK;
	}

	@Override
	public TrackGroup getGroup() {
		// Casts the superclass connection; a connection that isn't a TrackGroup throws
		// ClassCastException.
		return (TrackGroup) super.getConnection();
	}

}
