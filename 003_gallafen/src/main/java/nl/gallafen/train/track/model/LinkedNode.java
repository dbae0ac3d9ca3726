/*
 * Base for nodes with a single link to a next node. The constructor sets the next node's parent
 * back-pointer. The visit methods walk to the next node unconditionally, but `firstGroup` follows
 * the link only when the subclass's `computeParent` returns a node. Comparison offers a strict
 * form that uses `equals` on the next node and a loose form that uses `sameNode`.
 */
package nl.gallafen.train.track.model;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.Comparisons;

public abstract class LinkedNode extends NodeBase {

	protected LinkedNode(ResourceItem owner, Node next) {
		super(owner);
		this.next = next;
		// Only a valid `ParentedNode` receives the back-pointer. If the same next node is handed
		// to several links, the link constructed last becomes its parent.
		if (next instanceof ParentedNode && next.isValid())
			((ParentedNode)next).parent = this;
	}

	protected abstract Node computeParent();

	public abstract LinkedNode reparent(Node parent);

	public final Node getNext() {
		return next;
	}

	@Override
	public final GroupNode visitForward(NodeVisitor v) {
		// Traversal ignores `computeParent`, so visitors reach the next node even when the element
		// is set the other way.
		return this.next != null ? this.next.visitForward(v) : null;
	}

	@Override
	public final GroupNode visitBackward(NodeVisitor v) {
		return this.next != null ? this.next.visitBackward(v) : null;
	}

	@Override
	public final GroupNode firstGroup() {
		// When the element's state does not lead through this link, the result is null and no
		// group is found along this branch.
		Node pa = computeParent();
		return pa != null ? pa.firstGroup() : null;
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		if (this.next != null)
			result = 31 * result + this.next.hashCode();
		return result;
	}

	protected final boolean sameLink(LinkedNode other) {
		// `sameLink` applies `equals` to the next nodes; `matchesLink` below applies `sameNode`,
		// which each node subclass defines more loosely.
		return sameOwner(other) && Comparisons.equalsNullSafe(this.next, other.next);
	}

	protected final boolean matchesLink(LinkedNode other) {
		return sameOwner(other) && matchesNext(other.next);
	}

	private boolean matchesNext(Node otherNext) {
		// Null matches only null; otherwise the check is delegated to the next node's own
		// `sameNode`.
		return next != null ? next.sameNode(otherNext) : otherNext == null;
	}

	private final Node next;

}
