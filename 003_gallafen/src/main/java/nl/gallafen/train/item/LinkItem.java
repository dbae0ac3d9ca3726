/*
 * Road item marking a link, tagged link-item and flagged as a ConnectedMarker.
 */
package nl.gallafen.train.item;

public final class LinkItem extends RoadItem implements ConnectedMarker {


	public LinkItem(int x, int y, int layer, Direction sign, LaneElement lane) {
		super(x, y, layer, sign, lane);
	}

	@Override
	public String getTagName() {
		return "link-item";
	}

}
