/*
 * Track item for a straight piece, tagged straight-item, the same tag StraightItem uses.
 */
package nl.gallafen.train.item;

public final class StraightTrackItem extends TrackItem implements Straight {


	public StraightTrackItem(int x, int y, int layer, Direction sign, TrackGroup group) {
		super(x, y, layer, sign, group);
	}

	@Override
	public String getTagName() {
		return "straight-item";
	}

}
