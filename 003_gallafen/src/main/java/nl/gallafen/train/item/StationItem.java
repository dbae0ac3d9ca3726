/*
 * Grid item with a replaceable link to station data, matched by identity and written as a station
 * reference.
 */
package nl.gallafen.train.item;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.xml.ItemFormat;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.xml.parse.XmlWriter;

public final class StationItem extends GridItem {

	/**
	 * The field is volatile, so the swap made by setStation is seen by reads on other threads. A
	 * null station becomes an empty set.
	 */
	private volatile ResourceSet stationRef;

	public StationItem(int x, int y, int gridWidth, int gridHeight) {
		super(x, y, gridWidth, gridHeight);
		stationRef = ResourceSet.empty();
	}

	public StationData getStation() {
		return (StationData) stationRef.get();
	}
	public void setStation(StationData station) {
		if (station == null) stationRef = ResourceSet.empty();
		else this.stationRef = station.getResources();
	}

	@Override
	protected boolean matchesFields(Item o) {
		StationItem o2 = (StationItem) o;
		// Identity compare: two distinct StationData objects never match, even with equal
		// contents.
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
