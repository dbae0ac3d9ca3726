package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable list of the steps of a car route; an empty list always maps to the shared EMPTY
 * instance.
 */
public final class CarRouteItems implements Iterable, Countable {
	public static final CarRouteItems EMPTY = new CarRouteItems(ImmutableList.empty());

	public static CarRouteItems of(ImmutableList items) {
		if (items.isEmpty()) {
			return EMPTY;
		}
		return new CarRouteItems(items);
	}

	private final ImmutableList items;

	private CarRouteItems(ImmutableList items) {
		this.items = items;
	}

	public ImmutableList getItems() {
		return items;
	}

	public boolean isEmpty() {
		return items.isEmpty();
	}

	@Override
	public int size() {
		return items.size();
	}

	/**
	 * Adds the lane of every lane side of every step.
	 */
	@Override
	public void collectGroups(Collection collection) {
		for (Object item : items) {
			for (Object side : ((CarRouteItem) item).getLanes()) {
				collection.add(((LaneSide) side).getLane());
			}
		}
	}

	/**
	 * @return the steps without those that have a side of the given lane; this same instance when
	 *         no step has one
	 */
	public CarRouteItems withoutLane(Turnout lane) {
		ImmutableList kept = items.filter(item -> !hasLane((CarRouteItem) item, lane));
		return kept.size() == items.size() ? this : of(kept);
	}

	private static boolean hasLane(CarRouteItem item, Turnout lane) {
		for (Object side : item.getLanes()) {
			if (((LaneSide) side).getLane() == lane) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Iterator iterator() {
		return items.iterator();
	}

	/**
	 * Equal lists give equal routes, so storing the same steps again is no change.
	 */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof CarRouteItems && items.equals(((CarRouteItems) obj).items);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}
}
