/*
 * Places station data on a tile. The data is held as its resource set, compared by identity and
 * saved as a "station" reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.parser.ControlXmlWriter;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.xml.XmlWriter;

public final class StationItem extends BaseItem {
    /**
     * Volatile; null data is stored as the empty set.
     */
    private volatile ResourceSet station = ResourceSet.empty();

    public StationItem(final int tileX, final int tileY, final int block, final int level) {
        super(tileX, tileY, block, level);
    }

    public StationData getStation() {
        return (StationData) station.get();
    }

    public void setStation(final StationData station) {
        if (station == null) {
        	this.station = ResourceSet.empty();
        } else {
        	this.station = station.resources();
        }
    }

    @Override
    protected boolean sameAs(final Placeable obj) {
        final StationItem other = (StationItem) obj;
        // The cast requires a StationItem; the station data must be the same object.
        return super.sameAs(obj)
            && getStation() == other.getStation();
    }

    @Override
    public String getTypeName() {
        return "station-item";
    }

    @Override
    protected boolean saveAttributes(final XmlWriter out) {
		// Returns the writer's result for the "station" reference.
		return ControlXmlWriter.writeNamedRef(out, "station", getStation());
	}
}
