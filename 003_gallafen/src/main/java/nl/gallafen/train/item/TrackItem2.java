/*
 * Track item with a replaceable link to a lever, held through the lever's handle. The link is
 * compared by identity and written as a track reference under track-item.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.Lever;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.XmlWriter;

public final class TrackItem2 extends TrackItem {

	/**
	 * A volatile holder that setTrack swaps whole; a null lever stores an empty holder.
	 */
	private volatile ValueHolder trackRef;

	public TrackItem2(int x, int y, int layer, Direction sign, TrackGroup group) {
		super(x, y, layer, sign, group);
		trackRef = ValueHolder.getEmpty();
	}

	public Lever getTrack() {
		return (Lever) trackRef.get();
	}
	public void setTrack(Lever track) {
		if (track == null) trackRef = ValueHolder.getEmpty();
		else this.trackRef = track.getHandle();
	}

	@Override
	protected boolean matchesFields(Item o) {
		TrackItem2 o2 = (TrackItem2) o;
		// Adds only the lever identity to TrackItem's checks.
		return super.matchesFields(o)
			&& getTrack() == o2.getTrack();
	}

	@Override
	public String getTagName() {
		return "track-item";
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "track", getTrack());
	}

}
