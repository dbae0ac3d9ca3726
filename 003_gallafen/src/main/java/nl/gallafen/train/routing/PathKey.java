package nl.gallafen.train.routing;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Key wrapper around a path, used to merge paths that can be merged. Collects the steps of the merged paths.
 */
final class PathKey {
    /** Path reference. */
    private final PathResult path;

    private final int hash;

    private ObjectList nodes;

    public PathKey(final PathResult path) {
        this.path = path;
        // The hash uses only segment and state, so paths that canMerge must share both for the map
        // lookup to find them.
        this.hash = this.path.getSegment().hashCode() + 31 * this.path.getState().hashCode();
    }

    public PathResult getPath() {
        return path;
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(final Object o) {
        final boolean that;

        if (this == o) {
            that = true;
        } else if (o == null || getClass() != o.getClass()) {
            that = false;
        } else {
            final PathKey pathKey = (PathKey) o;

            // Equal when both paths can be merged.
            that = this.path.canMerge(pathKey.path);
        }

        return that;
    }

    public void addNodes(final ImmutableList nodes) {
        ensureNodes();

        // Copy over the additional steps.
        PathFinder.appendAll(this.nodes, nodes);
    }

    public boolean hasNoSteps() {
        // Before any nodes are collected, the path's own steps decide emptiness.
        return nodes != null ? nodes.isEmpty() : path.getSteps().isEmpty();
    }

    public ObjectList getNodes() {
        ensureNodes();
        return this.nodes;
    }

    /**
     * The node list is seeded with the path's own steps on first use, so appended steps follow
     * them.
     */
    private void ensureNodes() {
        if (null == this.nodes) {
            // Pickup items from the path.
            this.nodes = ObjectList.empty();
            PathFinder.appendAll(this.nodes, path.getSteps());
        }
    }
}
