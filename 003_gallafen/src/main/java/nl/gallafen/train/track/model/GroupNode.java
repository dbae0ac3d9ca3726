package nl.gallafen.train.track.model;

import nl.gallafen.train.model.Choice;
import nl.gallafen.train.model.GroupPart;
import nl.gallafen.train.model.Side;

/**
 * Raw Comparable: compareTo takes Object and casts it to GroupNode.
 */
public interface GroupNode extends Comparable, Node {

	public GroupPart getPart();

	public Side getSide();

	public Choice getChoice();

	public boolean isRoot();

	public GroupNode replaceSide(Side s);

	public GroupNode replaceChoice(Choice c);
	
}
