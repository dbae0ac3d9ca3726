/*
 * Track link segment whose parent is its track; its category is TRACK.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TurnoutType;

public final class TrackLinkItem extends LinkBase implements TrackPart {

	public TrackLinkItem(final int tileX, final int tileY, final int block, final Direction direction, final Track owner, final TurnoutType type, final int index) {
		super(tileX, tileY, block, direction, owner, type, index);
	}

	@Override
	public ItemType getCategory() {
		return ItemType.TRACK;
	}

	@Override
	public Track getTrack() {
		// The parent is cast to Track, which matches the owner type the constructor takes.
		return (Track)super.getParent();
	}
}
