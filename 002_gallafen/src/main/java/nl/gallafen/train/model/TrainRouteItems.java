/*
 * Wraps an immutable list of route steps; of returns the shared EMPTY instance for any empty list.
 * It answers whether the route passes a block or a station and builds copies with that block or
 * station removed from every step. It also offers two Countable views, one over blocks and one
 * over stations.
 */
package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import nl.gallafen.train.path.RouteSegment;
import nl.gallafen.util.ImmutableList;

public final class TrainRouteItems implements Iterable<RouteItem> {
	public static TrainRouteItems EMPTY = new TrainRouteItems(ImmutableList.empty());

	public static TrainRouteItems of(ImmutableList u) {
		if (u.isEmpty()) {
			return EMPTY;
		}
		return new TrainRouteItems(u);
	}
	
	private final ImmutableList items;
	
	private TrainRouteItems(ImmutableList u) {
		items = u;
	}
	
	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	public int size() {
		return items.size();
	}
	
	@Override
	public Iterator<RouteItem> iterator() {
		return items.iterator();
	}
	
	@Override
	public void forEach(Consumer<? super RouteItem> action) {
		items.forEach(action);
	}
	
	public ImmutableList getItems() {
		return items;
	}
	
	public RouteItem first() {
		return items.isEmpty() ? null : (RouteItem)items.getFirst();
	}
	
	public RouteItem last() {
		return items.isEmpty() ? null : (RouteItem)items.getLast();
	}
	
	public Countable accessoryView() {
		return new RouteAccessoryView(this);
	}

	public Countable stateView() {
		return new RouteSignalView(this);
	}
	
	public boolean passesThrough(Block2 block) {
		return items.anyMatch((Predicate<RouteItem>) t -> t.getTargetElement().containsBlock(block));
	}

	public TrainRouteItems withTargetAt(Block2 block) {
		// When no step touches the block, this object is returned as is and no list is rebuilt.
		if (!passesThrough(block)) {
			return this;
		}
		// Each step is mapped through RouteItem.withTargetAt, which gives null for a step whose
		// target would become empty.
		return of(ImmutableList.mapCollection(items, (Function<RouteItem, RouteItem>) o -> o.withTargetAt(block)));
	}

	public boolean passesThroughLocation(StationData location) {
		return items.anyMatch((Predicate<RouteItem>) o -> o.getTargetElement().containsStation(location));
	}
	
	public TrainRouteItems withLocationAt(StationData station) {
		if (!passesThroughLocation(station)) {
			return this;
		}
		return of(ImmutableList.mapCollection(items, (Function<RouteItem, RouteItem>) o -> o.withTargetFor(station)));
	}
	
	public boolean hasRouteState() {
		// True when at least one step's marker is not the none marker.
		return items.anyMatch((Predicate<RouteItem>) o -> !o.getTarget().isNone());
	}
	
	@Override
	public int hashCode() {
		return items.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		TrainRouteItems o = (TrainRouteItems)obj;
		// Equality rests on sameElements of the two lists, and hashing on the list's own hash.
		return items.sameElements(o.items);
	}
	
	@Override
	public String toString() {
		return "Train route items: " + items;
	}

	public ImmutableList getTargets() {
		// Builds one RouteSegment per step through RouteSegment.create.
		return items.map((Function<RouteItem, RouteSegment>) RouteSegment::create);
	}
}
