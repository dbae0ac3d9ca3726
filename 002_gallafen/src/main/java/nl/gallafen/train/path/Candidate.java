/*
 * Wraps a path node ending in some block and computes its cost on demand: the total track length
 * from a start facing along the node's chain of segments. The cost stays NaN until computeCost
 * runs, and candidates compare by it, so PathSorter can order paths that end in the same block.
 * The index field chains candidates sharing a block and is set and read by the sorter.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.util.ConnectionSet;

final class Candidate implements Comparable {

    private final PathNode node;
    private final Block2 block;
    /**
     * NaN marks a cost not yet computed; hasCost and toString test for it.
     */
    private float cost = Float.NaN;
    /**
     * Array position of the next candidate with the same final block, or -1 when none was linked.
     */
    private int index = -1;

    public Candidate(PathNode node) {
        this.node = node;
        this.block = node.getFinalBlock();
    }

    public Block2 getBlock() {
        return block;
    }

    public boolean hasCost() {
        return !Float.isNaN(cost);
    }

    public PathNode getNode() {
        return node;
    }

    public float getCost() {
        return cost;
    }

    /**
     * Adds the route length between each pair of consecutive segments and the length of every
     * intermediate block, following the first child at each step until the segment's block is the
     * final block; list is reused as the route buffer for every search. If any search finds
     * nothing, the cost becomes Float.MAX_VALUE and sorts after every reachable candidate. For
     * example, routes of 10 and 5 around an intermediate block of length 20 give 35; the final
     * block's own length is not added.
     */
    public void computeCost(BlockFacing start, ConnectionSet list) {
        PathNode active = node;
        BlockFacing next = active.getSegment();
        if (RoutePlanner.searchRoute(
                start.getBlock(),
                start.getTrackSide(),
                next.getBlock(),
                next.getTrackSide(), list) == null) {
            cost = Float.MAX_VALUE;
            return;
        }
        cost = TrackRoute.totalLength(list);
        BlockFacing previous;
        while (next.getBlock() != block) {
            cost += next.getBlock().getLength();
            previous = next;
            active = active.getChildren().getFirst();
            next = active.getSegment();
            if ((RoutePlanner.searchRoute(
                    previous.getBlock(),
                    previous.getTrackSide(),
                    next.getBlock(),
                    next.getTrackSide(), list)) == null) {
                cost = Float.MAX_VALUE;
                return;
            }
            cost += TrackRoute.totalLength(list);
        }
    }

    public int compareCost(Candidate other) {
        // Float.compare places NaN above every number, including Float.MAX_VALUE.
        return Float.compare(cost, other.cost);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        String text = block.getName();
        if (!Float.isNaN(cost)) {
            text += "* " + cost;
        }
        return text;
    }

    @Override
    public int compareTo(Object o) {
        return compareCost((Candidate) o);
    }

}
