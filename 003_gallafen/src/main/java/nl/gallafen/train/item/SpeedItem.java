/*
 * Road item written under speed-item, adding nothing else to RoadItem.
 */
package nl.gallafen.train.item;

public final class SpeedItem extends RoadItem {


	public SpeedItem(int x, int y, int layer, Direction sign, LaneElement lane) {
		super(x, y, layer, sign, lane);
	}

	@Override
	public String getTagName() {
		return "speed-item";
	}

}
