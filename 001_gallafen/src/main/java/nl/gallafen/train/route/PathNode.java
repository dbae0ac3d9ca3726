/*
 * Search node for PathFinder: a step, its cheapest known cost, the parent it was reached from, and
 * a cost-ordered linked list of further parents (Alternative) kept when occupied blocks may be
 * used. relax keeps only the cheapest parent, while addAlternative moves a beaten parent into the
 * list. buildRoute turns the parent and the alternatives, recursively, into nested Branch lists.
 * Ordering goes by cost; equals and hashCode go by location.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Step;
import nl.gallafen.util.BranchList;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.EqualityHelper;

final class PathNode implements Comparable {
	private final Step location;
	private boolean visited;
	private float cost;
	private PathNode parent;
	/**
	 * Zero until setVisited caches it.
	 */
	private int depth;
	private Alternative alternatives;

	public PathNode(Step location, float cost, PathNode parent) {
		this.location = location;
		this.cost = cost;
		this.parent = parent;
	}

	public Step getLocation() {
		return location;
	}

	public Block2 getBlock() {
		return location.block();
	}

	public Direction getDirection() {
		return location.side();
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
		// Depth is fixed here from the current parent chain, and getDepth returns this value from
		// then on.
		depth = (parent == null ? 1 : parent.getDepth() + 1);
	}

	public float getCost() {
		return cost;
	}

	public int getDepth() {
		if (depth > 0) {
			return depth;
		}
		// Before it is visited, depth is computed afresh: 1 for a root, 2 for its child, and so
		// on.
		return (parent == null ? 1 : parent.getDepth() + 1);
	}

	public PathNode getParent() {
		return parent;
	}

	public void addToRoute(BranchList list) {
		// The root has no parent and adds nothing, so the list starts at its first child.
		if (parent != null) {
			parent.addToRoute(list);
			list.add(location);
		}
	}

	public boolean relax(float cost, PathNode parent) {
		// Only a strictly lower cost replaces the parent; a tie keeps the existing one.
		if (cost < this.cost) {
			this.cost = cost;
			this.parent = parent;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * A lower cost demotes the old parent into the list and returns true: cost 500 via A beaten by
	 * 450 via B leaves B as parent and A at 500 in the list. A higher cost is dropped when the new
	 * parent's own chain already contains this node's parent or an alternative's location, other
	 * than that parent itself; otherwise it is added to the list. Only a parent change returns
	 * true, which decides whether expand re-sorts the queue.
	 */
	public boolean addAlternative(float cost, PathNode parent) {
		if (this.parent == null) {
			this.parent = parent;
			this.cost = cost;
			return true;
		} else if (cost < this.cost) {
			this.alternatives = new Alternative(this.cost, this.parent, alternatives);
			this.cost = cost;
			this.parent = parent;
			return true;
		} else if (cost > this.cost) {
			// Try to avoid loops
			final PathNode meeting = findMeetingNode(parent);
			if (meeting != null && meeting != parent) {
				return false;
			}
		}
		if (alternatives == null || cost < alternatives.getCost()) {
			alternatives = new Alternative(cost, parent, alternatives);
		} else {
			Alternative current = alternatives;
			Alternative next = current.getNext();
			// Moving on while the cost is at least the next one keeps the list ascending and puts
			// ties after existing entries.
			while (next != null && cost >= next.getCost()) {
				current = next;
				next = current.getNext();
			}
			current.setNext(new Alternative(cost, parent, next));
		}
		return false;
	}

	/**
	 * Depth-first search of this node, then its parent's chain, then the chains of this node's
	 * alternatives.
	 */
	private PathNode findMatchingNode(Step location) {
		if (location.isSame(this.location)) {
			return this;
		} else {
			return findInAncestors(location);
		}
	}

	private PathNode findInAncestors(Step location) {
		if (parent == null) {
			return null;
		} else {
			PathNode found = parent.findMatchingNode(location);
			if (found == null) {
				Alternative alt = alternatives;
				while (alt != null) {
					found = alt.getNode().findMatchingNode(location);
					if (found != null) {
						break;
					}
					alt = alt.getNext();
				}
			}
			return found;
		}
	}

	private PathNode findMeetingNode(PathNode otherNode) {
		// Needs a non-null parent; addAlternative calls it only on the branch where a parent
		// already exists.
		PathNode found = otherNode.findMatchingNode(parent.getLocation());
		if (found == null) {
			Alternative alt = alternatives;
			while (alt != null) {
				found = otherNode.findMatchingNode(alt.getNode().getLocation());
				if (found != null) {
					break;
				}
				alt = alt.getNext();
			}
		}
		return found;
	}

	/**
	 * 0 for a parentless node, otherwise 1 for the parent plus 1 for each alternative.
	 */
	private int countPaths() {
		if (parent == null) {
			return 0;
		}
		int count = 1;
		Alternative alt = alternatives;
		while (alt != null) {
			count++;
			alt = alt.getNext();
		}
		return count;
	}

	public ImmutableList buildRoute() {
		int count = countPaths();
		if (count == 0) {
			return ImmutableList.empty();
		}
		// The main parent comes first; each branch carries that parent's own route, built by
		// recursion.
		Branch first = Branch.of(parent.getLocation(), parent.buildRoute());
		if (count == 1) {
			return ImmutableList.of(first);
		}
		final BranchList list = BranchList.withCapacity(count);
		list.add(first);
		Alternative alt = alternatives;
		while (alt != null) {
			PathNode pathNode = alt.getNode();
			list.add(Branch.of(pathNode.getLocation(), pathNode.buildRoute()));
			alt = alt.getNext();
		}
		return list.toCommand();
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		} else if (o == null || getClass() != o.getClass()) {
			return false;
		}
		final PathNode rhs = (PathNode) o;
		return location.isSame(rhs.location);
	}

	public int compareCost(PathNode other) {
		// Cheaper nodes sort first, which keeps the open queue's head the next node to expand.
		return EqualityHelper.compare(cost, other.cost);
	}

	@Override
	public String toString() {
		PathNode p = getParent();
		String parentName = (p != null ? p.getBlock().getName() : "-");
		return "Node: block=" + getBlock().getName() + ", direction=" + getDirection() + ", visited=" + isVisited()
				+ ", value=" + getCost() + ", parent=" + parentName + ", alternatives=[" + alternatives + ']';
	}

	@Override
	public int compareTo(Object o) {
		return compareCost((PathNode) o);
	}
}
