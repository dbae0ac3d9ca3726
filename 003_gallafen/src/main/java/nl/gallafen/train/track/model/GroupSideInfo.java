/*
 * Ties one side of a group to a node in the track graph and derives the group node and train group
 * from it by resolving the node's first group. Subclasses decide whether the side is blocked and
 * build copies that use another node. Equality and hashing depend only on the runtime class and
 * the node.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.Comparisons;

public abstract class GroupSideInfo {

	public abstract boolean isBlocked();
	
	public final boolean hasNode() {
		// A node that is present but not valid counts as absent here, even though `getNode` still
		// returns it.
		return node != null && node.isValid();
	}
	
	public final Node getNode() {
		return node;
	}
	
	public final GroupNode getGroupNode() {
		// `firstGroup` resolves through links and sequences and can yield null when the path is
		// not set, so every getter built on it can return null.
		return node != null ? node.firstGroup() : null;
	}

	/**
	 * The group node in front of this side, as {@link #getGroupNode()}.
	 */
	public GroupNode getFront() {
		return getGroupNode();
	}
	
	public TrainGroup getElement() {
		GroupNode gn = getGroupNode();
		return gn != null ? gn.getPart() : null;
	}
	
	public GroupSideInfo(Node node) {
		this.node = node;
	}
	
	protected static boolean isPresent(ResourceItem element) {
		// An element whose handle has been released is gone, as if none were set.
		return element != null && !element.getResources().isEmpty();
	}

	@Override
	public int hashCode() {
		// A null node hashes to 0, which keeps the hash consistent with `equals`, since that
		// method compares the nodes null-safely.
		return this.node == null ? 0 : this.node.hashCode();
	}
	
	public abstract GroupSideInfo withNode(Node node);

	protected final boolean sameNodeAs(GroupSideInfo other) {
		return sameNode(other.node);
	}

	protected final boolean sameNode(Node n) {
		return Comparisons.equalsNullSafe(this.node, n);
	}

	@Override
	public boolean equals(Object other) {
		// Fields declared in subclasses are not compared here, so two infos of the same class that
		// hold equal nodes are equal.
		return this == other || other != null && getClass() == other.getClass() && sameNodeAs((GroupSideInfo)other);
	}

	@Override
	public String toString() {
		return "Group side info";
	}

	private final Node node;

}
