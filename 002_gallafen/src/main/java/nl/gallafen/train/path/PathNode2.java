package nl.gallafen.train.path;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Path node on a route
 */
final class PathNode2 implements Comparable {
    /** Reference to the block */
    private final BlockFacing block;

    /** Expanded state */
    private boolean visited;

    /** Current total cost to this pos */
    private float cost;

    /** Parent node in the current path */
    private PathNode2 parent;

    /** Path depth of the node */
    private int depth;

    /** Alternate path stack */
    private StateStack alternatives;

    public PathNode2(BlockFacing block, float cost, PathNode2 parent) {
        this.block = block;
        this.cost = cost;
        this.parent = parent;
    }

    public BlockFacing getEntry() {
        return block;
    }

    public Block2 getNode() {
        return block.getBlock();
    }

    public TrackSide getDirection() {
        return block.getTrackSide();
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
        // The depth is fixed from the parent the node has at this moment. Later changes of parent
        // do not change it.
        this.depth = this.parent != null ? this.parent.getDepth() + 1 : 1;
    }

    public float getCost() {
        return cost;
    }

    public int getDepth() {
        // A depth of 0 means it is not fixed yet, so it is worked out from the parent chain.
        if (depth > 0) {
            return depth;
        }
        return parent != null ? parent.getDepth() + 1 : 1;
    }

    public PathNode2 getParent() {
        return parent;
    }

    /**
     * Recursive unwind path and add nodes to the list
     *
     * @param route The route list
     */
    public void collectPath(ObjectList route) {
        // The root node adds nothing, so the collected path starts at the first step after the
        // start.
        if (parent != null) {
            parent.collectPath(route);
            route.add(block);
        }
    }

    /**
     * Update the node state only if the current cost is lower
     *
     * @param expectedCost The cost to arrive at the path node
     * @param parent The parent node
     * @return True if the current node was updated
     */
    public boolean relax(float expectedCost, PathNode2 parent) {
        if (expectedCost < cost) {
            cost = expectedCost;
            this.parent = parent;
            return true;
        }
        return false;
    }

    /**
     * Update the node state if the cost is lower, otherwise record the new path as an alternative
     *
     * @param expectedCost The cost to arrive at the path node
     * @param parent The parent node
     * @return True if the current node was updated
     */
    public boolean offerAlternative(float expectedCost, PathNode2 parent) {
        // A node without a parent simply takes the offered path as its main parent.
        if (this.parent == null) {
            this.parent = parent;
            this.cost = expectedCost;
            return true;
        }
        if (expectedCost < cost) {
            // The replaced main path is kept as an alternative rather than dropped.
            alternatives = new StateStack(cost, this.parent, alternatives);
            cost = expectedCost;
            this.parent = parent;
            return true;
        }
        if (expectedCost > cost) {
            // A costlier path that already runs through the main parent, or through an alternative
            // parent, adds no new route and is dropped.
            PathNode2 pn = findAncestor(parent);
            if (pn != null && pn != parent) {
                // the new path already runs through a known parent
                return false;
            }
        }
        // Alternatives stay sorted by ascending cost. An alternative of equal cost is placed after
        // the ones already there.
        if (alternatives == null || expectedCost < alternatives.getCost()) {
            alternatives = new StateStack(expectedCost, parent, alternatives);
        }
        else {
            StateStack alt = alternatives;
            StateStack next = alt.getNext();
            while (next != null && expectedCost >= next.getCost()) {
                alt = next;
                next = alt.getNext();
            }
            alt.setNext(new StateStack(expectedCost, parent, next));
        }
        return false;
    }

    private PathNode2 findAncestor(PathNode2 parent) {
        // This searches the offered parent's ancestry, including the alternative parents, for this
        // node's main parent.
        PathNode2 pn = parent.matchEntry(this.parent.getEntry());
        if (pn == null) {
            // Do a deep search
            for (StateStack alt = alternatives; alt != null; alt = alt.getNext()) {
                pn = parent.matchEntry(alt.getNode().getEntry());
                if (pn != null) {
                    break;
                }
            }
        }
        return pn;
    }

    /**
     * Find the ancestor node with the specified entry.
     *
     * @param entry The entry of the node to find
     * @return The node or {@code null} if not found
     */
    private PathNode2 findNode(BlockFacing entry) {
        if (parent == null) {
            return null;
        }
        PathNode2 pn = parent.matchEntry(entry);
        if (pn == null) {
            // Do a deep search
            for (StateStack alt = alternatives; alt != null; alt = alt.getNext()) {
                pn = alt.getNode().matchEntry(entry);
                if (pn != null) {
                    break;
                }
            }
        }
        return pn;
    }

    private PathNode2 matchEntry(BlockFacing entry) {
        return entry.isSameAs(block) ? this : findNode(entry);
    }

    private int countAlternatives() {
        // The root node gives 0. Any other node gives 1 for its main parent plus 1 for each
        // alternative.
        if (parent == null) {
            return 0;
        }
        int count = 1;
        for (StateStack alt = alternatives; alt != null; alt = alt.getNext()) {
            ++count;
        }
        return count;
    }

    /**
     * Collect the routes through the parent and through the alternative parents.
     */
    public ImmutableList toRoute() {
        // Each route is built recursively through its parent's own alternatives.
        int count = countAlternatives();
        if (count == 0) {
            return ImmutableList.empty();
        }
        PathNode2 pn = parent;
        RoutePath path = RoutePath.of(pn.getEntry(), pn.toRoute());
        if (count == 1) {
            return ImmutableList.of(path);
        }
        ObjectList list = ObjectList.withCapacity(count);
        list.add(path);
        for (StateStack alt = alternatives; alt != null; alt = alt.getNext()) {
            pn = alt.getNode();
            path = RoutePath.of(pn.getEntry(), pn.toRoute());
            list.add(path);
        }
        return list.toList();
    }

    @Override
    public int hashCode() {
        return block.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o != null && getClass() == o.getClass() && block.isSameAs(((PathNode2) o).block);
    }

    public int compareCost(PathNode2 o) {
        return EqualityHelper.compare(cost, o.cost);
    }

    @Override
    public String toString() {
        final PathNode2 parentNode = getParent();
        final String parentName = parentNode != null ? parentNode.getNode().getName() : "-";
        return new StringBuilder().append("Node: block=").append(getNode().getName())
                .append(", direction=").append(getDirection())
                .append(", visited=").append(isVisited())
                .append(", value=").append(getCost())
                .append(", parent=").append(parentName)
                .append(", alternatives=[").append(alternatives).append(']')
                .toString();
    }

    @Override
    public int compareTo(Object o) {
        return compareCost((PathNode2) o);
    }
}
