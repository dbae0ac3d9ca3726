/*
 * Wraps one turnout lane as an owner. The lane is kept as its resource set, which also serves as
 * the group identity for hashing, equality and getKind.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.TrackKey;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

/**
 * A reference to a lane, written as a {@code lane} element.
 */
public final class LaneGroup implements Owner {
	private final ResourceSet lane;

	public LaneGroup(final Turnout lane) {
		// A null lane still gets a holder, typed to Turnout, so the field is never null.
		this.lane = lane != null ? lane.resources() : ResourceSet.<Turnout> ofClass(Turnout.class);
	}
	
	public Turnout getGroup() {
		return getLane();
	}

	public Turnout getLane() {
		return (Turnout) lane.get();
	}
	
	@Override
	public int hashCode() {
		// Hashing the same set that isSameLane compares by identity keeps equal groups on equal
		// hash codes.
		return lane.hashCode();
	}
	
	@Override
	public final boolean equals(final Object other) {
		// getClass() is compared so that only another LaneGroup is cast and compared.
		return this == other
			|| other != null && getClass() == other.getClass() && isSameLane((LaneGroup) other);
	}
    
	public final boolean isSameLane(final LaneGroup other) {
		return lane == other.lane;
	}
    
    @Override
    public String toString() {
    	return "LaneGroup: " + getLane();
    }

	@Override
	public String getTypeName() {
		return "lane";
	}

	@Override
	public void saveAttributes(final XmlWriter out) {
		final Turnout lane = getLane();
		out.startElement(getTypeName());
        // Without a lane the element is written with no name attribute.
        if (lane != null) {
        	out.writeAttribute("name", lane.getName());
	    }
		out.endElement();
	}
	
	@Override
	public TrackKey getKind() {
		// The kind is the lane itself, returned through getGroup.
		return getGroup();
	}
}
