package nl.gallafen.train.item;

import nl.gallafen.train.model.Station;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ValueHolder;
import nl.gallafen.xml.parse.XmlWriter;

/**
 * A grid item that references a Station through a handle.
 */
public final class StationItem extends GridItem {

	private volatile ValueHolder stationRef;

	public StationItem(int x, int y, int gridWidth, int gridHeight) {
		super(x, y, gridWidth, gridHeight);
		stationRef = ValueHolder.getEmpty();
	}

	public Station getStation() {
		return (Station) stationRef.get();
	}
	public void setStation(Station station) {
		// Null becomes the empty holder, so stationRef is never null.
		if (station == null) stationRef = ValueHolder.getEmpty();
		else this.stationRef = station.getHandle();
	}

	@Override
	protected boolean matchesFields(Item o) {
		StationItem o2 = (StationItem) o;
		return super.matchesFields(o)
			&& getStation() == o2.getStation();
	}

	@Override
	public String getTagName() {
		return "station-item";
	}

	@Override
	protected boolean writeExtras(XmlWriter target) {
		return ItemFormat.writeReference(target, "station", getStation());
	}

}
