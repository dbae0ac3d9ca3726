/*
 * Describes a graph node that stands for a train group seen from one side with a route choice.
 * `replaceSide` and `replaceChoice` give variants of the node, and `getRoute` collects the
 * accessory steps leading from the graph's root to this node.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PathFinder;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public interface GroupNode extends Comparable, Node {

	public TrainGroup getPart();

	public Direction getSide();

	public RouteChoice getChoice();

	public boolean isRoot();

	public GroupNode replaceSide(Direction s);

	public GroupNode replaceChoice(RouteChoice c);

	/**
	 * @return the accessory steps on the way from the root of the graph to this group
	 */
	public default TrackRoute getRoute() {
		ConnectionSet parts = ConnectionSet.create();
		// `PathFinder` fills the set starting from this node, with null as the last argument. The
		// collected set is then turned into an immutable list for the route.
		PathFinder.collectPath(parts, this, null);
		return TrackRoute.of(ImmutableList.copyOfList(parts));
	}
	
}
