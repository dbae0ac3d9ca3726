package nl.gallafen.train.path;

import java.util.Comparator;

/**
 * The orders in which the path finder tries the paths it found from a junction. A pass order puts
 * the paths that run through a station last, a shuttle order puts the paths that ignore the
 * reservation limit first; the length, traversal order, direction and depth orders then decide.
 */
final class PathComparators
{
    /** Paths that stop to wait come before paths that pass through. */
    static final Comparator<PathNode> PASS = Comparator.comparing((PathNode node) -> !node.getState().isWaiting());

    /** Paths that ignore the reservation limit come first. */
    static final Comparator<PathNode> SHUTTLE = Comparator.comparing((PathNode node) -> !node.getState().isIgnoreLimit());

    /** The cheapest path first. */
    static final Comparator<PathNode> LENGTH = Comparator.comparingDouble(PathNode::getCost);

    /** The traversal order, as found; the sort is stable. */
    static final Comparator<PathNode> ORDER = (first, second) -> 0;

    /** Paths that need no reverse come first. */
    static final Comparator<PathNode> DIRECTION = Comparator.comparing(PathNode::needsReverse);

    /** The shortest path in blocks first. */
    static final Comparator<PathNode> DEPTH = Comparator.comparingInt(PathNode::getDepth);

    static final Comparator<PathNode> PASS_LENGTH = PASS.thenComparing(LENGTH);
    static final Comparator<PathNode> SHUTTLE_LENGTH = SHUTTLE.thenComparing(LENGTH);
    static final Comparator<PathNode> PASS_ORDER = PASS.thenComparing(ORDER);
    static final Comparator<PathNode> SHUTTLE_ORDER = SHUTTLE.thenComparing(ORDER);
    static final Comparator<PathNode> PASS_DIRECTION = PASS.thenComparing(DIRECTION);
    static final Comparator<PathNode> PASS_DEPTH = PASS.thenComparing(DEPTH);
    static final Comparator<PathNode> SHUTTLE_DEPTH = SHUTTLE.thenComparing(DEPTH);

    private PathComparators()
    {
    }
}
