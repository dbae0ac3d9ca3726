/*
 * Road item for a straight piece, tagged straight-item, the same tag StraightTrackItem uses.
 */
package nl.gallafen.train.item;

public final class StraightItem extends RoadItem implements Straight {


	public StraightItem(int x, int y, int layer, Direction sign, LaneElement lane) {
		super(x, y, layer, sign, lane);
	}

	@Override
	public String getTagName() {
		return "straight-item";
	}

}
