/*
 * Adds an optional station to a referenced delay. The station is kept as its resource set and
 * turned back into the StationData on each getLocation call. Hashing and sameAs take that set into
 * account, and a null station stays null throughout.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ResourceSet;

public abstract class RouteBase extends ReferencedDelay {
	private final ResourceSet locationKey;

	protected RouteBase(Train2 train, StationData station, int duration) {
		super(train, duration);
		this.locationKey = station != null ? station.getResources() : null;
	}
	
	public final StationData getLocation() {
		return locationKey != null ? (StationData)locationKey.get() : null;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + (locationKey != null ? locationKey.hashCode() : 0);
	}
	
	protected final boolean sameAs(RouteBase b) {
		return sameAs((ReferencedDelay)b) && EqualityHelper.areEqual(locationKey, b.locationKey);
	}
}
