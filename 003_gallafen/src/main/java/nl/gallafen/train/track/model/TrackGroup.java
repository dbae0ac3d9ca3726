/*
 * Base for group nodes owned by a train group with a side and a route choice. A group is valid
 * while it has an owner, is its own first group, and applies the visitor to itself in both
 * directions. Groups sort by choice and then by nesting depth. Node matching and hashing ignore
 * the choice; `sameGroup` includes it.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.RouteChoice;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.Direction;

public abstract class TrackGroup extends NodeBase implements GroupNode {

	protected TrackGroup(TrainGroup p, Direction s, RouteChoice c) {
		super(p);
		this.side = s;
		this.choice = c;
	}

	@Override
	public boolean isValid() {
		// Groups built without an owner, such as `SwitchGroup.EMPTY`, are invalid. Sequences trim
		// them from their edges, and side infos treat them as absent.
		return !isUnheld();
	}

	@Override
	public final TrainGroup getPart() {
		return (TrainGroup)getOwner();
	}

	@Override
	public final Direction getSide() {
		return side;
	}

	@Override
	public final RouteChoice getChoice() {
		return choice;
	}

	@Override
	public final int hashCode() {
		// The hash covers owner and side but not choice, which keeps it consistent with both
		// `sameSide` and `sameGroup`.
		return super.hashCode() ^ side.hashCode();
	}

	// orders by choice first, then by nesting depth
	public int compareGroup(GroupNode n2) {
		int result = choice.compareTo(n2.getChoice());
		if (result == 0)
			result = depth(this) - depth(n2);
		return result;
	}

	@Override
	public final boolean sameNode(Node other) {
		final boolean result;
		if (this == other)
			result = true;
		else if (other == null || getClass() != other.getClass())
			result = false;
		else
			result = sameSide((TrackGroup)other);
		return result;
	}

	protected final boolean sameGroup(TrackGroup other) {
		return sameOwner(other) && side == other.side && choice == other.choice;
	}

	protected final boolean sameSide(TrackGroup other) {
		return sameOwner(other) && side == other.side;
	}

	@Override
	public String toString() {
		return "Group '" + ownerName() + "', side=" + side + ", choice=" + choice;
	}

	@Override
	public final GroupNode visitForward(NodeVisitor v) {
		// The visitor decides what is returned. The cast throws `ClassCastException` if it returns
		// a node that is not a group.
		return (GroupNode)v.visit(this);
	}

	@Override
	public final GroupNode visitBackward(NodeVisitor v) {
		return (GroupNode)v.visit(this);
	}

	@Override
	public final GroupNode firstGroup() {
		return this;
	}

	@Override
	public final boolean isRoot() {
		// A group counts as root only while its owner still resolves and no link or sequence has
		// set its parent.
		return getPart() != null && getParent() == null;
	}

	@Override
	public int compareTo(Object o2) {
		return compareGroup((GroupNode)o2);
	}

	private static int depth(Node n) {
		Node p = n.getParent();
		// The recursion follows parent pointers, which constructors set.
		return p == null ? 1 : 1 + depth(p);
	}

	private final Direction side;
	private final RouteChoice choice;

}
