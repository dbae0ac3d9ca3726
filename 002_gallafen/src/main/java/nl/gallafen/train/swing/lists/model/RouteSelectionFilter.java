package nl.gallafen.train.swing.lists.model;

import java.util.function.Predicate;
import java.util.function.Supplier;

import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.RouteSelection;

/**
 * Accepts the routes of the route selection that the supplier gives at the time of the test.
 */
public class RouteSelectionFilter implements Predicate {

	private final Supplier<RouteSelection> selection;

	public RouteSelectionFilter(Supplier<RouteSelection> selection) {
		this.selection = selection;
	}

	@Override
	public boolean test(Object route) {
		final RouteSelection current = selection.get();

		return current != null
			&& route instanceof RouteElement
			&& current.contains((RouteElement) route);
	}
}
