/*
 * Static helpers that find a track route between two blocks. findRoute picks the start side,
 * resolved through RouteUtils for locked block types and otherwise the next direction towards the
 * target, and returns a TrackRoute of the collected blocks, or null when searchRoute finds
 * nothing. searchRoute inspects the node on the chosen side of the start block: a GroupNode that
 * directly reaches the target is used as is, otherwise neighbours are gathered and resolved
 * through RouteResolver, filling the caller's result set.
 */
package nl.gallafen.train.path;

import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control4.NeighbourSearch;
import nl.gallafen.train.control4.PathType;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.PathFinder;
import nl.gallafen.train.model.RouteResolver;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

public final class RoutePlanner {
    private static final Logger LOGGER = Logger.getLogger(RoutePlanner.class.getName());

    private RoutePlanner() {
        // Prevent initializing
    }

    /**
     * The returned group only signals success; the route itself is built from the blocks
     * searchRoute collected.
     */
    public static TrackRoute findRoute(final Block2 from, final TrackSide fromSide, final Block2 to, final TrackSide toSide) {
        final TrackSide side = from.getType2().isLocked()
                ? RouteUtils.resolveSide(from, to, PathType.ROUTE)
                : NeighbourSearch.nextDirectionTowards(from, fromSide, to, toSide);

        final ConnectionSet blocks = ConnectionSet.create();
        final GroupNode route = RoutePlanner.searchRoute(from, side, to, toSide, blocks);
        return (route == null) ? null : TrackRoute.of(ImmutableList.copyOfList(blocks));
    }

    public static GroupNode searchRoute(final Block2 from, final TrackSide side, final Block2 to, final TrackSide end, final ConnectionSet result) {
        // Only a specific start side can be searched
        TrackSide start = side;
        // A non-specific start side cannot be searched, so the method logs a warning and returns
        // null.
        if (!start.isSpecific()) {
            // No route found
            if (RoutePlanner.LOGGER.isLoggable(Level.WARNING)) {
                RoutePlanner.LOGGER.warning("Could not find path from block '" + from.getName() + " to " + to.getName());
            }
            return null;
        } else if (start.isBoth() && from.getType2().isLocked()) {
            // Turntables start at the next side
            start = TrackSide.NEXT;

            RoutePlanner.LOGGER.fine("Path from turntable to next block '" + to.getName() + "' temporarily set to next.");
        } else if (RoutePlanner.LOGGER.isLoggable(Level.FINE)) {
            RoutePlanner.LOGGER.fine("Path to next block '" + to.getName() + "' found at side: " + start);
        }

        // Direction.valueOf needs a Direction constant with the same name as the side and throws
        // IllegalArgumentException otherwise.
        final Node node = TrainHelper.getSideNode(from, Direction.valueOf(start.name()));
        if (node instanceof GroupNode) {
            final GroupNode group = (GroupNode)node;
            // A direct group is used only if it belongs to the target block, has a non-empty
            // route, and end is both sides or the group's side covers the opposite of end; any
            // other group returns null without a neighbour search.
            if ((group.getPart() == to) && !group.getRoute().isEmpty() && (end.isBoth() || group.getSide().covers(Direction.valueOf(end.opposite().name())))) {
                PathFinder.collectPath(result, group, from);
                return group;
            }
            return null;
        }

        final ConnectionSet blocks = ConnectionSet.create();
        // Neighbours are collected towards the opposite of the end side, the side from which the
        // target is entered.
        NeighbourSearch.collectNeighbours(node, blocks, to, end.opposite());
        return RouteResolver.findPath(from, blocks, result);
    }
}
