/*
 * A node made of an ordered list of child nodes, addressed by absolute indices that start at an
 * offset. The constructor trims the list to the span of valid children and sets their parent
 * pointers. Visits scan the children in order and stop at the first non-null group. `firstGroup`
 * delegates to the child the subclass picks in `computeFirst`. Equality uses owner, offset and
 * elements; the looser match uses `sameNode` on each element.
 */
package nl.gallafen.train.track.model;

import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.util.ImmutableList;

public abstract class NodeSequence extends NodeBase {

	protected NodeSequence(ResourceItem owner, int offset, ImmutableList nodes) {
		super(owner);
		// An empty or null list leaves the offset exactly as given.
		if (nodes == null || nodes.isEmpty()) {
			this.nodes = EMPTY_LIST;
			this.offset = offset;
		} else {
			// keep only the span from the first to the last valid node
			int index = 0, firstValid = 0, lastValid = -1;
			for (Node node : (Iterable<Node>)nodes) {
				if (node.isValid()) {
					if (node instanceof ParentedNode)
						((ParentedNode)node).parent = this;
					if (lastValid < 0)
						firstValid = index;
					lastValid = index;
				}
				++index;
			}
			this.nodes = nodes.slice(firstValid, lastValid + 1);
			this.offset = offset + firstValid;
		}
	}

	public final int size() {
		return nodes.size();
	}

	public final ImmutableList getNodes() {
		return nodes;
	}

	public int getOffset() {
		return offset;
	}

	public final int indexOf(Node node) {
		int index = nodes.indexOfItem(node);
		// The local position is turned into an absolute index; in the example above, B at local
		// index 2 reports 13.
		return index < 0 ? -1 : index + offset;
	}

	public final Node nodeAt(int index) {
		// `nodeAt(12)` maps to local index 1 (y). Indices below the offset or past the end give
		// null rather than throwing.
		int local = index - offset;
		return local >= 0 && local < nodes.size() ? (Node)nodes.get(local) : null;
	}

	@Override
	public final GroupNode visitForward(NodeVisitor v) {
		for (Node node : (Iterable<Node>)nodes) {
			GroupNode result = node.visitForward(v);
			if (result != null)
				return result;
		}
		return null;
	}

	@Override
	public GroupNode visitBackward(NodeVisitor v) {
		// Walks in the reverse order of visitForward, from the last child to the first.
		for (int i = nodes.size() - 1; i >= 0; --i) {
			GroupNode result = ((Node)nodes.get(i)).visitBackward(v);
			if (result != null)
				return result;
		}
		return null;
	}

	@Override
	public final GroupNode firstGroup() {
		Node first = computeFirst();
		return first != null ? first.firstGroup() : null;
	}

	@Override
	public int hashCode() {
		return 31 * super.hashCode() + nodes.hashCode();
	}

	protected final boolean sameSequence(NodeSequence other) {
		// Offsets must be equal as well, so the same children starting at different absolute
		// indices do not compare equal.
		return sameOwner(other) && offset == other.offset && nodes.sameElements(other.nodes);
	}

	protected final boolean matchesSequence(NodeSequence other) {
		return sameOwner(other) && offset == other.offset && elementsMatch(other.nodes);
	}

	private boolean elementsMatch(ImmutableList other) {
		if (nodes.size() != other.size())
			return false;
		else {
			int index = 0;
			for (Node node : (Iterable<Node>)nodes) {
				Node otherNode = (Node)other.get(index++);
				// A null entry matches only another null entry.
				if (node != null ? !node.sameNode(otherNode) : otherNode != null)
					return false;
			}
			return true;
		}
	}

	protected abstract Node computeFirst();

	public abstract NodeSequence withNodes(ImmutableList nodes);

	public abstract NodeSequence withoutOffset();

	// replaces the valid nodes in order by the given ones
	public final NodeSequence withNodes(List nodes) {
		int size = this.nodes.size();
		// An empty sequence or an empty argument returns this sequence unchanged.
		if (size == 0 || nodes.isEmpty())
			return this;
		else if (size == 1)
			return withNodes(ImmutableList.singleton(nodes.get(0)));
		else {
			Iterator iter = nodes.iterator();
			return withNodes(ImmutableList.mapCollection(this.nodes, (Function<Node, Node>)node -> node.isValid() && iter.hasNext() ? (Node)iter.next() : node));
		}
	}

	public final ImmutableList getActive() {
		// Unlike `getNodes`, this drops invalid children from the middle of the span as well.
		return nodes.filter((Predicate<Node>)Node::isValid);
	}

	private final ImmutableList nodes;
	private final int offset;

	/**
	 * Shared empty list used when no children are given and by subclasses that build empty
	 * sequences.
	 */
	protected static final ImmutableList EMPTY_LIST = ImmutableList.empty();

}
