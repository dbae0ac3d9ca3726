package nl.gallafen.train.path;

import nl.gallafen.util.ImmutableList;

/**
 * Result of searching a run of route segments from a facing: the segments and the path found for
 * them.
 */
public final class RouteCandidate {
    /**
     * A candidate without segments and without path.
     */
    public static final RouteCandidate EMPTY = new RouteCandidate(ImmutableList.empty(), null);

    private final ImmutableList blocks;
    private final PathNode path;

    public RouteCandidate(final ImmutableList blocks, final PathNode path) {
        this.blocks = blocks;
        this.path = path;
    }

    /**
     * @return true when there are no segments or no path.
     */
    public boolean isEmpty() {
        return this.blocks.isEmpty() || this.path == null;
    }

    /**
     * The cost of this candidate: the depth of the path per segment, at least 1. Fails on
     * {@link #EMPTY}.
     */
    public int getCost() {
        // Integer division, floored to 1; e.g. depth 7 over 3 segments gives 2.
        return Math.max(this.path.getDepth() / this.blocks.size(), 1);
    }

    /**
     * @return the route segments of this candidate.
     */
    public ImmutableList getBlocks() {
        return this.blocks;
    }

    /**
     * @return the path found for the segments, or null for {@link #EMPTY}.
     */
    public PathNode getPath() {
        return this.path;
    }

    @Override
    public String toString() {
        return "Info items=" + this.blocks + ", link=" + this.path;
    }
}
