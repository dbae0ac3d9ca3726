/*
 * Holds an immutable list of route elements with an optional head train, and uses the shared EMPTY
 * instance whenever both are absent. Every change returns a new selection, or the same one when
 * nothing changes. withElement and withItems keep the head inside the list by appending it when it
 * is missing.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

public final class RouteSelection extends Route2 {
	public static final RouteSelection EMPTY = new RouteSelection(null, ImmutableList.empty());
	
	public static RouteSelection of(Train train) {
		if (train == null) {
			return EMPTY;
		}
		return new RouteSelection(train, ImmutableList.of(train));
	}
	
	public static RouteSelection of(ImmutableList u) {
		if (u.size() == 0) {
			return EMPTY;
		}
		return new RouteSelection(null, u);
	}
	
	public static RouteSelection of(int head, ImmutableList u) {
		int size = u.size();
		if (size == 0) {
			return EMPTY;
		}
		// A head index outside the list, such as -1 or 3 for three elements, leaves the selection
		// without a head.
		Train train = head >= 0 && head < size ? (Train)u.get(head) : null;
		return new RouteSelection(train, u);
	}

	private RouteSelection(Train head, ImmutableList u) {
		super(head, u);
	}
	
	public RouteSelection removeElement(RouteElement train) {
		int index = indexOf(train);
		if (index < 0) {
			return this;
		}
		Train head = (Train)getHead();
		// Removing the head element also clears the head, so the result is EMPTY when no elements
		// remain.
		if (head == train) {
			head = null;
		}
		ImmutableList u = getElements().removeAt(index);
		if (head == null && u.isEmpty()) {
			return EMPTY;
		}
		return new RouteSelection(head, u);
	}
	
	public RouteSelection withElement(Train train) {
		if (getHead() == train) {
			return this;
		}
		ImmutableList u = getElements();
		if (train == null) {
			return u.isEmpty() ? EMPTY : new RouteSelection(null, u);
		}
		// A train already in the list just becomes the head; any other train is also appended to
		// the end.
		if (u.contains(train)) {
			return new RouteSelection(train, u);
		}
		return new RouteSelection(train, u.append(train));
	}
	
	public RouteSelection withItems(ImmutableList u) {
		if (u.isEmpty() && getHead() == null) {
			return EMPTY;
		}
		if (getElements().sameElements(u)) {
			return this;
		}
		Train head = (Train)getHead();
		if (head != null && !u.contains(head)) {
			return new RouteSelection(head, u.append(head));
		}
		return new RouteSelection(head, u);
	}

	/**
	 * The route picked for the car: the head of the selection, or null when none is picked.
	 */
	public RouteElement getRoute() {
		return getHead();
	}

	/**
	 * The picked route is made the head, as {@link #withElement(Train)} does; a route that is no
	 * train, or null, drops the head.
	 */
	public RouteSelection withRoute(CarProperties route) {
		return withElement(route instanceof Train ? (Train) route : null);
	}
}
