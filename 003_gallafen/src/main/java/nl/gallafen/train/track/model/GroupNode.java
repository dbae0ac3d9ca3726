package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.TrainGroup;

/**
 * Raw Comparable: compareTo takes Object and casts it to GroupNode.
 */
public interface GroupNode extends Comparable, Node {

	public TrainGroup getPart();

	public Direction getSide();

	public RouteChoice getChoice();

	public boolean isRoot();

	public GroupNode replaceSide(Direction s);

	public GroupNode replaceChoice(RouteChoice c);
	
}
