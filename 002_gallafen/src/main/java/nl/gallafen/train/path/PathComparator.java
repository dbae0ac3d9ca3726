package nl.gallafen.train.path;

import java.util.Comparator;

/**
 * Orders of path nodes.
 */
public final class PathComparator {
    /**
     * Shallower paths first, by the depth of each node's first branch.
     */
    public static final Comparator<PathNode> DEPTH = Comparator.comparingInt(PathNode::getDepth);

    private PathComparator() {
    }
}
