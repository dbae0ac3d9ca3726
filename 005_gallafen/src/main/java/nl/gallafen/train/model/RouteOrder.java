package nl.gallafen.train.model;

import java.util.Comparator;

/**
 * Orderings of routes.
 */
public enum RouteOrder implements Comparator<Route> {

	/**
	 * By the shown text of the route; routes without one come first.
	 */
	DESCRIPTION {
		@Override
		public int compare(final Route r1, final Route r2) {
			final String s1 = r1 != null ? r1.getName() : null;
			final String s2 = r2 != null ? r2.getName() : null;
			if (s1 == null) {
				return s2 == null ? 0 : -1;
			} else if (s2 == null) {
				return 1;
			}
			return s1.compareToIgnoreCase(s2);
		}
	};
}
