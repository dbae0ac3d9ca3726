/*
 * Places a switching route on a track tile. The route is held in its own resource set apart from
 * the track passed to the base class, compared by identity and saved as a "track" reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.SwitchingRoute;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class TrackItem extends TrackBase {

    /**
     * Despite the name, holds the switching route; the track itself is passed to the base class.
     */
    private volatile ResourceSet track = ResourceSet.empty();

    public TrackItem(final int tileX, final int tileY, final int block, final Direction direction, final Track track) {
        super(tileX, tileY, block, direction, track);
    }

    public SwitchingRoute getRoute() {
        return (SwitchingRoute) track.get();
    }

    public void setRoute(final SwitchingRoute track) {
        if (track == null) {
        	this.track = ResourceSet.empty();
        } else {
        	this.track = track.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final TrackItem other = (TrackItem) obj;
        // The cast requires a TrackItem; the route must be the same object.
        return super.sameAs(obj)
            && getRoute() == other.getRoute();
    }

    @Override
    public String getTypeName() {
        return "track-item";
    }

    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Writes the route under the "track" reference name.
		return ControlXmlWriter.writeNamedRef(out, "track", getRoute());
	}
}
