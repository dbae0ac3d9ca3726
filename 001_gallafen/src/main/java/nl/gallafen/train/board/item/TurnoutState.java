package nl.gallafen.train.board.item;

import java.util.Collection;

import nl.gallafen.util.CircularArrayDeque;

/**
 * Picks the connections between groups that concern a set of items.
 */
public final class TurnoutState {

	/**
	 * @param connections
	 *            the connections of the layout
	 * @param scope
	 *            the items looked at
	 * @return the connections that are in the scope
	 */
	public CircularArrayDeque collect(CircularArrayDeque connections, Collection scope) {
		final CircularArrayDeque result = CircularArrayDeque.create();
		for (Object connection : connections) {
			if (scope.contains(connection)) {
				result.add(connection);
			}
		}
		return result;
	}
}
