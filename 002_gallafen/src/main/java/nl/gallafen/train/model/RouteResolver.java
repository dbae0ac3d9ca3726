package nl.gallafen.train.model;

import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.util.ConnectionSet;

/**
 * Picks the route to a block among the group nodes that reach it.
 */
public final class RouteResolver {

	private RouteResolver() {
	}

	/**
	 * Sorts the candidates so that the best one comes first and puts the accessory steps from the
	 * from block to it into result.
	 *
	 * @return the chosen group node, or null when there is no candidate
	 */
	public static GroupNode findPath(Block2 from, ConnectionSet candidates, ConnectionSet result) {
		if (candidates.isEmpty()) {
			return null;
		}
		candidates.sort();
		GroupNode best = (GroupNode) candidates.getFirst();
		PathFinder.collectPath(result, best, from);
		return best;
	}
}
