/*
 * Track item written under route-item, adding nothing else to TrackItem.
 */
package nl.gallafen.train.item;

public final class RouteItem extends TrackItem {


	public RouteItem(int x, int y, int layer, Direction sign, TrackGroup group) {
		super(x, y, layer, sign, group);
	}

	@Override
	public String getTagName() {
		return "route-item";
	}

}
