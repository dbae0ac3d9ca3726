package nl.gallafen.train.routing;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.RouteBuilder;
import nl.gallafen.train.model.RouteOption;
import nl.gallafen.train.model.RouteUtils;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.cache.file.RouteKind;
import nl.gallafen.train.cache.file.RouteRules;
import nl.gallafen.train.cache.file.TurntableRouting;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ObjectList;

/**
 * Utility class, finds a path to the next reachable junction.
 */
public final class RouteFinder {
    /** Standard message logger. */
    private static final Logger LOGGER = Logger.getLogger(RouteFinder.class.getName());

    /**
     * Hidden constructor.
     */
    private RouteFinder() {
    }

    /**
     * Finds a path along junctions from fromBlock to toBlock.
     *
     * @param fromBlock
     *            start block for the search.
     * @param fromSide
     *            side of start block.
     * @param toBlock
     *            end block for the search.
     * @param toSide
     *            side of end block.
     * @return a route option object when matching route is found.
     */
    public static RouteOption findRoute(final Block2 fromBlock, final Side fromSide, final Block2 toBlock, final Side toSide) {
        final Side side;
        if (fromBlock.getTrack().isTurntable()) {
            // On a turntable the side is derived from the two blocks rather than the requested
            // source side.
            side = TurntableRouting.resolve(fromBlock, toBlock, RouteKind.ROUTE);
        } else {
            side = RouteRules.resolveSide(fromBlock, fromSide, toBlock, toSide);
        }

        final CircularArrayDeque deque = CircularArrayDeque.create();
        final GroupNode found = searchRoute(fromBlock, side, toBlock, toSide, deque);
        // The deque is filled by searchRoute; it is only copied into a route option when a node
        // was found.
        return null == found ? null : RouteOption.of(ImmutableList.copyOfMutable(deque));
    }

    /**
     * Finds a path from a specific side of a block to a target block and side.
     *
     * @param fromBlock
     *            start block.
     * @param fromSide
     *            requested source side.
     * @param toBlock
     *            target block to travel to.
     * @param toSide
     *            requested target side. Used to reject found result when not matched.
     * @param itinerary
     *            collected itinerary.
     * @return the node leading to the target, or <code>null</code> when none was found.
     */
    public static GroupNode searchRoute(final Block2 fromBlock, final Side fromSide, final Block2 toBlock, final Side toSide, final CircularArrayDeque itinerary) {
        final Side routeSide = fromSide;

        // An invalid side means no route can exist, so the search ends early with a warning.
        if (!routeSide.isValid()) {
            if (LOGGER.isLoggable(Level.WARNING)) {
                LOGGER.warning("Could not find path from block '" + fromBlock.getName() + " to " + toBlock.getName());
            }
            return null;
        }

        final Side startSide;
        if (routeSide.isTurnable() && fromBlock.getTrack().isTurntable()) {
            // Turn to available route.
            startSide = Side.NEXT;

            LOGGER.fine("Path from turntable to next block '" + toBlock.getName() + "' temporarily set to next.");
        } else {
            if (LOGGER.isLoggable(Level.FINE)) {
                LOGGER.fine("Path to next block '" + toBlock.getName() + "' found at side: " + routeSide);
            }

            startSide = routeSide;
        }

        final Node node = RouteUtils.findNode(fromBlock, startSide);
        if (node instanceof GroupNode) {
            // Accept the group node only when it leads to the target block and side.
            final GroupNode end = (GroupNode) node;
            // The group node only counts when it reaches the target block, its option is not
            // blocked, and either the target side is turnable or the node enters from the opposite
            // of the target side.
            if (end.getBlock() == toBlock && !end.getOption().isBlocked() && (toSide.isTurnable() || end.getSides().contains(toSide.opposite()))) {
                return end;
            }
        } else {
            // Find node, some junction.
            final ObjectList nodes = ObjectList.empty();
            // Junction nodes are collected toward the opposite of the target side, since a block
            // is entered from the side facing away from its exit.
            RouteRules.collect(node, nodes, toBlock, toSide.opposite());
            return RouteBuilder.build(fromBlock, nodes, itinerary);
        }

        // Could not process, no way to get there
        return null;
    }
}
