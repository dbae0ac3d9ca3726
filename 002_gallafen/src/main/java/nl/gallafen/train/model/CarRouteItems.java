package nl.gallafen.train.model;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * Immutable list of the steps of a car route; an empty list always maps to the shared EMPTY
 * instance.
 */
public final class CarRouteItems implements Iterable {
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
