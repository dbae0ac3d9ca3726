package nl.gallafen.train.route;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockGroup;
import nl.gallafen.train.model.BlockPriority;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.RouteLookup;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.track.BlockConnection;
import nl.gallafen.train.model.track.Route;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.DequeStack;

/**
 * Service to enumerate the alternative routes of a route tree.
 *
 * Every branching adds a new level in the route structure.
 */
public final class RouteBuilder {

    public static final RouteBuilder build(RouteNode node, Decoder train) {
        final RouteBuilder rs = new RouteBuilder(train);

        rs.addNode(node);

        return rs;
    }

    private final Decoder train;
    private final DequeStack stack;

    /**
     * Constructor.
     *
     * @param train Optional train of the route. Affects the route
     * selection if a block is occupied.
     */
    private RouteBuilder(Decoder train) {
        this.stack = DequeStack.create();
        this.train = train;
    }

    /**
     * The number of routes.
     */
    public final int size() {
        return stack.size();
    }

    /**
     * Gets the numbered route.
     *
     * @param alternative The route count (0 .. size() - 1).
     */
    public final CircularArrayDeque getLevel(int alternative) {
        return (CircularArrayDeque)stack.get(alternative);
    }

    private void addNode(RouteNode node) {
        // Each build starts from an empty stack; a null node or a node without children yields
        // zero routes.
        stack.clear();

        if (node == null) {
            return;
        }

        final ImmutableList<RouteNode> list = node.getChildren();

        if (list.isEmpty()) {
            return;
        }

        final CircularArrayDeque<RouteNode> level = CircularArrayDeque.create();
        stack.push(level);

        addLevel(list, level);
    }

    private void addLevel(ImmutableList<RouteNode> nodes, CircularArrayDeque<RouteNode> level) {
        final int size = nodes.size();

        if (size == 0) {
            return;
        }

        final RouteNode first = nodes.getFirst();
        final Block2 block = first.getBlock();

        // Stops a path that revisits a block already on it, which keeps loops from recursing
        // forever.
        if (level.anyMatch(node -> node.getBlock() == block)) {
            // Block previously visited
            return;
        }

        if (size > 1) {
            // Add new branch level
            final CircularArrayDeque<RouteNode> branch = CircularArrayDeque.copyWithCapacity(level, 4);

            // The first child extends the current level; each other child gets its own pushed
            // level.
            level.add(first);

            if (shouldExpand(first)) {
                addLevel(first.getChildren(), level);
            }

            final int last = size - 1;

            for (int i = 1; i < size; ++i) {
                final RouteNode node = nodes.get(i);
                final CircularArrayDeque<RouteNode> level2;

                if (i == last) {
                    // Reuse level
                    level2 = branch;
                } else {
                    level2 = CircularArrayDeque.copyWithCapacity(branch, 4);
                }

                level2.add(node);
                stack.push(level2);

                if (shouldExpand(node)) {
                    addLevel(node.getChildren(), level2);
                }
            }
        } else {
            level.add(first);

            if (shouldExpand(first)) {
                addLevel(first.getChildren(), level);
            }
        }
    }

    /**
     * Checks whether the children of the given node are added to its route.
     */
    private boolean shouldExpand(RouteNode node) {
        final Step step = node.getStep();
        final Block2 block = step.getBlock();

        // Nodes leading to a critical block are decided separately, before any priority check.
        if (node.leadsCritical()) {
            return allowsExpansion(node);
        }

        if (block.getPriority().isBlocked()) {
            // A blocked block is expanded only when the node side is open.
            return node.getSide().isOpen();
        }

        final Route route = step.getOwner().getRoute();

        if (route instanceof BlockConnection) {
            final BlockConnection element = (BlockConnection)route;
            final Block2 other = element.getBlock();

            if (other == null) {
                // A connection without a destination block ends the path.
                return false;
            }

            final BlockGroup group = other.getBlockGroup();

            // Occupancy of the other group is checked only when a train is given.
            if (train != null) {
                // Follow the selected route of a train
                if (group.isBlockedFor(train)) {
                    // Other block occupied
                    return false;
                }
            }

            final BlockPriority priority2 = other.getPriority();

            if (priority2.isBlocked()) {
                // Cannot use destination block
                return false;
            }

            final Direction side = element.getStep().getSide();

            // An existing route from the destination is always followed, even for diverging sides.
            if (!RouteLookup.findRoute(other, side).isEmpty()) {
                // Existing route to follow
                return true;
            }

            if (priority2 == BlockPriority.PREFERRED) {
                // Preferred block, expand unless diverging
                return !side.isDiverging();
            }

            // A facing turnout leading into a trailing one is not expanded.
            if (block.getTurnoutKind().isFacing()) {
                if (other.getTurnoutKind().isTrailing()) {
                    // Avoid facing point entry
                    return false;
                }
            }

            // Other group may not be reachable
            return group.isOpen() || (group.getSide() != side);
        }

        // Not a block connection
        return false;
    }

    /**
     * Checks whether a node leading to a critical block is expanded.
     */
    private boolean allowsExpansion(RouteNode node) {
        final ImmutableList<RouteNode> list = node.getChildren();

        if (list.isEmpty()) {
            // Do not consume element
            return false;
        }

        // With no train there is nothing to check occupancy against, so any child allows
        // expansion.
        if (train == null) {
            // Consume without filtering
            return true;
        }

        // Leads to critical block.
        // Expand only if any subsequent block is free or available.
        return list.anyMatch(this::isFreeNode);
    }

    private boolean isFreeNode(RouteNode node) {
        final Block2 block = node.getBlock();
        final BlockGroup group = block.getBlockGroup();

        // A node counts as free when its group is free or the train can enter it, so an
        // unreachable occupied group does not allow expansion.
        return group.isFree() || group.canEnterFrom(train);
    }
}
