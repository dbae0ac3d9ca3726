/*
 * Track version of LinkItem that shares its link-item tag, so the tag alone doesn't distinguish
 * them.
 */
package nl.gallafen.train.item;

public final class LinkTrackItem extends TrackItem implements ConnectedMarker {


	public LinkTrackItem(int x, int y, int layer, Direction sign, TrackGroup group) {
		super(x, y, layer, sign, group);
	}

	@Override
	public String getTagName() {
		return "link-item";
	}

}
