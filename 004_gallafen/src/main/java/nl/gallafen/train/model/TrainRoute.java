/*
 * Holds an immutable, ordered list of route items and derives new routes from it rather than
 * changing it. rerouteFor and rerouteForEnd remove a block or an end station from each item and
 * drop items whose route becomes null. They return this same route when no item uses the block.
 * itemsAfter and itemsBefore cut out a section around one item, bounded by items with a positive
 * getMaxSpeed or with finish or start brake markers. Every empty result returned by these methods
 * is the shared EMPTY instance, because fromCollection returns it for any empty collection.
 */
package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;

/**
 * A train route with route items.
 * <p>
 * An immutable train route has an immutable list of {@link RouteItem2}
 * elements.
 */
public final class TrainRoute implements Iterable {

	public static TrainRoute EMPTY = createEmpty();
	
	private static TrainRoute createEmpty() {
		ImmutableList empty = ImmutableList.empty();
		return new TrainRoute(empty);
	}
	
	public static TrainRoute fromCollection(Collection items) {
		// The collection must not be null. An empty one yields EMPTY instead of a new route.
		if (items.isEmpty()) {
			return EMPTY;
		} else {
			return new TrainRoute(ImmutableList.copyOf(items));
		}
	}
	
	private final ImmutableList items;
	
	private TrainRoute(ImmutableList items) {
		this.items = items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}
	
	public int getSize() {
		return items.size();
	}

	/**
	 * Whether the route is run once only: a route of one item leads to a single destination, so
	 * starting it again leads nowhere.
	 */
	public boolean isSingleRun() {
		return items.size() <= 1;
	}
	
	public Iterator iterator() {
		return items.iterator();
	}
	
	public ImmutableList getItems() {
		return items;
	}
	
	public RouteItem2 getFirst() {
		RouteItem2 result;
		if (items.isEmpty()) {
			result = null;
		} else {
			result = (RouteItem2) items.first();
		}
		return result;
	}

	public RouteItem2 getLast() {
		RouteItem2 result;
		if (items.isEmpty()) {
			result = null;
		} else {
			result = (RouteItem2) items.last();
		}
		return result;
	}

	/**
	 * Returns a sink that adds the blocks of the route items to a collection.
	 * 
	 * @return route collector for this route
	 */
	public CollectionSink getRouteCollector() {
		return new RouteCollector(this);
	}
	
	/**
	 * Returns a new layout collector for this route.
	 * 
	 * @return a sink
	 */
	public CollectionSink getStateCollector() {
		return new LayoutCollector(this);
	}

	/**
	 * Returns true at the first item whose route target contains the block, so the cost grows with
	 * the number of items.
	 */
	public boolean usesRouteFor(LayoutBlock trackSection) {
		for (RouteItem2 item : (Iterable<RouteItem2>) items) {
			if (item.getRoute().contains(trackSection)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Example with items A, which uses the block, and B, which does not. A is replaced by its
	 * route without the block, or dropped if withRouteFor gives null. B stays the same instance
	 * only if its target's without returns the same target.
	 */
	public TrainRoute rerouteFor(LayoutBlock trackSection) {
		if (!usesRouteFor(trackSection)) {
			return this;
		}
		// The result never holds more items than this route, so the current size is enough
		// capacity.
		List newItems = ListFactory.newListWithCapacity(getSize());
		for (RouteItem2 item : (Iterable<RouteItem2>) items) {
			RouteItem2 ri = item.withRouteFor(trackSection);
			if (ri != null) {
				newItems.add(ri);
			}
		}
		return fromCollection(newItems);
	}
	
	public boolean usesRouteForEnd(BlockController2 blockEnd) {
		for (RouteItem2 item : (Iterable<RouteItem2>) items) {
			if (item.getRoute().containsStation(blockEnd)) {
				return true;
			}
		}
		return false;
	}

	public TrainRoute rerouteForEnd(BlockController2 blockEnd) {
		if (!usesRouteForEnd(blockEnd)) {
			return this;
		}
		List newItems = ListFactory.newListWithCapacity(getSize());
		for (RouteItem2 item : (Iterable<RouteItem2>) items) {
			RouteItem2 ri = item.withRouteForEnd(blockEnd);
			if (ri != null) {
				newItems.add(ri);
			}
		}
		return fromCollection(newItems);
	}
	
	/**
	 * Returns the given item followed by the items after it, up to and including the first one
	 * with a positive getMaxSpeed or a brake type with a finish. For example, [a, b (0), c (2), d]
	 * with itemsAfter(a) gives [a, b, c]. An item not found by indexOf, or the last item, yields
	 * EMPTY.
	 */
	public TrainRoute itemsAfter(RouteItem2 first) {
		int fi = items.indexOf(first);
		if (fi < 0) {
			return EMPTY;
		} else {
			ListIterator iterator = items.listIterator(fi + 1);
			if (!iterator.hasNext()) {
				return EMPTY;
			} else {
				List newItems = new LinkedList();
				newItems.add(first);
				while (iterator.hasNext()) {
					RouteItem2 i = (RouteItem2) iterator.next();
					newItems.add(i);
					// The item that ends the section is added before the loop breaks, so it
					// belongs to the result.
					if (i.getMaxSpeed() > 0
							|| i.getBrakeType().hasFinish()) {
						break;
					}
				}
				return fromCollection(newItems);
			}
		}
	}

	/**
	 * True when any item's brake type has a finish, checked in list order.
	 */
	public boolean hasReversal() {
		for (RouteItem2 i : (Iterable<RouteItem2>) items) {
			if (i.getBrakeType().hasFinish()) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks back from the item just before first to the nearest earlier item whose brake type has
	 * a start, falling back to the route's first item. It then returns itemsAfter from there. For
	 * example, [a (start), b, c] with itemsBefore(c) begins at a. The first item (index 0) or an
	 * unknown item (-1) gives EMPTY.
	 */
	public TrainRoute itemsBefore(RouteItem2 first) {
		int fi = items.indexOf(first);
		if (fi > 0) {
			ListIterator iterator = items.listIterator(fi);
			boolean found = false;
			while (iterator.hasPrevious()) {
				RouteItem2 item = (RouteItem2) iterator.previous();
				if (item.getBrakeType().hasStart()) {
					found = true;
					first = item;
					break;
				}
			}
			if (!found) {
				first = getFirst();
			}
			return itemsAfter(first);
		} else {
			return EMPTY;
		}
	}
	
	/**
	 * The hash and equals both depend only on the item list, so routes with equal lists can share
	 * hash buckets and compare equal.
	 */
	@Override
	public int hashCode() {
		return items.hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			TrainRoute other = (TrainRoute) o;
			result = items.equalsImmutable(other.items);
		}
		return result;
	}
	
	@Override
	public String toString() {
		return "Train route items: " + items;
	}

}
