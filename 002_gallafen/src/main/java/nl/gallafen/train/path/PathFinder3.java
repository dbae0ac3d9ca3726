/*
 * Finds the cheapest sequence of block facings between two facings with a best-first search
 * ordered by accumulated cost. searchPath clears the per-search state, expands the start facing
 * and then repeatedly polls the cheapest open node and expands it. Expanding a node asks
 * nextBlocks for neighbour facings and asks transitionCost whether each move is allowed and what
 * it costs. nodesByBlock and openQueue are instance state reset at each search, so an instance
 * serves one search at a time. The option set switches shunting, occupied blocks, direction
 * changes, type checks and depth limits, and buildRoute or PathNode2.toRoute turn the parent links
 * into results.
 */
package nl.gallafen.train.path;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.NeighbourSearch;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainPorts;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.NodeVisitor;
import nl.gallafen.train.tables.TransferTable;
import nl.gallafen.train.model.tables.TurntableTable;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.ValueParser;

public final class PathFinder3 {
    private static final Logger log = Logger.getLogger(PathFinder3.class.getName());

    /** Cost of an impossible move */
    private static final float NAN = Float.NaN;

    /**
     * Depth cap read from the system property path.depth.max; the default 0 means searchPath
     * expands nodes at any depth.
     */
    private static final int maxDepth = ValueParser.parseInt(System.getProperty("path.depth.max"), 0);
    /**
     * Read from path.finder.extra; it enables the extra pass in searchPath that records
     * near-optimal alternative routes.
     */
    private static final boolean extraSearch = ValueParser.parseBoolean(System.getProperty("path.finder.extra"), false);

    private final Train2 network;
    /**
     * The only block that may be entered while occupied when the OCCUPIED option is off; null
     * means no occupied block may be entered.
     */
    private final Block2 target;
    private final EnumSet options;
    /**
     * Taken from the network's getSpeed, or NaN without a network; it is passed to
     * TrainHelper.checkTrainFit and compared against summed block values in the reversal check.
     */
    private final float costLimit;

    /**
     * Every node created during the current search, keyed by its entry facing; a facing on the
     * same block but another side is a separate key.
     */
    private final Map nodesByBlock = MapFactory.newHashMap();
    /**
     * Open nodes kept in ascending cost order by enqueue and by sort after costs change; pollNode
     * takes the next node from it.
     */
    private final nl.gallafen.util.ConnectionSet openQueue = nl.gallafen.util.ConnectionSet.create();

    public static ImmutableList findRoute(BlockFacing from, BlockFacing to, Train2 network, boolean shunt) {
        // Both ends are required; a null end is rejected instead of yielding an empty route.
        if (from == null || to == null) {
            throw new IllegalArgumentException("No blocks specified");
        }
        // Compatible facings need no move, so the result is an empty route and no search runs.
        if (from.isCompatibleWith(to)) {
            return ImmutableList.empty();
        }
        Block2 target;
        EnumSet options;
        // Shunt searches run with only SHUNT set and may enter an occupied destination when it has
        // a valid speed. Normal searches set no options, so every occupied block is refused.
        if (shunt) {
            options = EnumSet.of(BlockState.SHUNT);
            target = to.hasValidSpeed() ? to.getBlock() : null;
        } else {
            options = EnumSet.noneOf(BlockState.class);
            target = null;
        }
        return new PathFinder3(network, target, options).findPath(from, to);
    }

    public static PathFinder3 withOptions(Train2 network, EnumSet options) {
        // The option set is cloned, so later changes to the caller's set do not alter this finder.
        return new PathFinder3(network, null, options.clone());
    }

    private PathFinder3(Train2 network, Block2 target, EnumSet options) {
        this.network = network;
        this.target = target;
        this.options = options;
        this.costLimit = (network != null ? network.getSpeed() : NAN);
    }

    public void reset() {
        openQueue.clear();
        nodesByBlock.clear();
    }

    public boolean hasOption(BlockState option) {
        return options.contains(option);
    }

    public ImmutableList findPath(BlockFacing from, BlockFacing to) {
        // Returns an empty list when the destination cannot be reached.
        PathNode2 destination = searchPath(from, to);
        if (destination == null) {
            return ImmutableList.empty();
        }
        return buildRoute(destination);
    }

    public ImmutableList findAllPaths(BlockFacing from, BlockFacing to) {
        PathNode2 destination = searchPath(from, to);
        if (destination == null) {
            return ImmutableList.empty();
        }
        RoutePath first = RoutePath.of(destination.getEntry(), destination.toRoute());
        // A destination with side BOTH can be matched by either facing of its block. A second node
        // for that block still waiting in the queue is returned as another route; it is the first
        // such node in queue order, so the cheapest waiting one.
        if (to.getSide().isBoth()) {
            Block2 toBlock = to.getBlock();
            for (PathNode2 node : (Iterable<PathNode2>) openQueue) {
                if (node.getNode() == toBlock) {
                    return ImmutableList.of(first,
                            RoutePath.of(node.getEntry(), node.toRoute()));
                }
            }
        }
        return ImmutableList.of(first);
    }

    /**
     * Find a direct path to a neighbouring block.
     */
    public ImmutableList findShortcut(BlockFacing from, BlockFacing to) {
        // No search runs here: the move is accepted only when toBlock is the direct neighbour
        // reported by TrainHelper.getReverseDirection. For example, a reverse direction of NEXT
        // becomes PREV; a destination on PREV is used as given, one on BOTH becomes a new PREV
        // facing and one on NEXT gives an empty list.
        Block2 fromBlock = from.getBlock();
        TrackSide fromSide = TrackSide.valueOf(from.getSide().name());
        Block2 toBlock = to.getBlock();
        TrackSide dir = TrackSide.valueOf(TrainHelper.getReverseDirection(fromBlock, Direction.valueOf(fromSide.name()), toBlock).name());
        if (dir.isSpecific()) {
            TrackSide toSide = TrackSide.valueOf(to.getSide().name());
            dir = dir.opposite();
            BlockFacing route = null;
            if (toSide == dir) {
                route = to;
            }
            else if (toSide.isBoth()) {
                route = new BlockFacing(toBlock, dir);
            }
            if (route != null) {
                // A fresh parentless node at zero cost lets transitionCost judge the single move;
                // without a parent its reversal-into-parent check is skipped.
                PathNode2 node = new PathNode2(from, 0.0f, null);
                float cost = transitionCost(node, route);
                if (!Float.isNaN(cost)) {
                    return ImmutableList.of(RoutePath.of(from, route));
                }
            }
        }
        return ImmutableList.empty();
    }

    /**
     * Search the best path between two blocks
     *
     * @param from the source block
     * @param to the destination block
     * @return the destination node, or {@code null} if no route is possible
     */
    private PathNode2 searchPath(BlockFacing from, BlockFacing to) {
        // All state from an earlier search is cleared first, so results never mix nodes from two
        // searches.
        reset();
        // The start node is registered and expanded directly rather than queued, so it is marked
        // visited and never polled.
        expand(createNode(from, 0.0f, null), false);
        Predicate<PathNode2> isTarget = (o) -> o.getEntry().isCompatibleWith(to);
        // A direct neighbour of the start that already matches the destination. If it is also the
        // cheapest queued node it is returned at once; otherwise the search continues in case a
        // cheaper path exists.
        PathNode2 targetNode = (PathNode2) openQueue.findFirst(isTarget);
        PathNode2 node = pollNode();
        if (node == null || node == targetNode) {
            return node;
        }

        // The OCCUPIED option also decides whether expand records alternative parents rather than
        // only relaxing costs.
        boolean all = hasOption(BlockState.OCCUPIED);
        int maxDepth = hasOption(BlockState.LIMIT_DEPTH) ? 10 : PathFinder3.maxDepth;
        do {
            // A node at or past the depth cap is marked visited without expansion, so it can still
            // end a route but adds no neighbours.
            boolean expand = maxDepth == 0 || node.getDepth() < maxDepth;
            if (expand) {
                expand(node, all);
            }
            else {
                node.setVisited(true);
                if (log.isLoggable(Level.FINE)) {
                    log.fine(node.getEntry() + " skipped at depth " + node.getDepth());
                }
            }
            node = pollNode();
        } while (node != null && !isTarget.test(node));
        PathNode2 targetDest = node;

        // Search for alternative routes if requested
        if (targetDest != null && targetNode == null && all && PathFinder3.extraSearch) {
            // Expand the nodes whose cost is close to the found path
            float costLimit = targetDest.getCost() * 1.125f;
            // Remaining nodes cheaper than the limit are expanded with alternatives on; for a
            // found cost of 800 the limit is 900.
            node = pollNode();
            while (node != null && node.getCost() < costLimit) {
                if (node != targetDest) {
                    expand(node, true);
                }
                node = pollNode();
            }
        }
        return targetDest;
    }

    /**
     * Create and register a new path node
     *
     * @param block The block connection
     * @param value The current cost of arriving at {@code block}
     * @param parent The parent node
     * @return The new path node
     */
    private PathNode2 createNode(BlockFacing block, float value, PathNode2 parent) {
        PathNode2 node = new PathNode2(block, value, parent);
        // Registers the node but does not queue it; callers must enqueue it themselves when it
        // should be polled.
        nodesByBlock.put(node.getEntry(), node);
        return node;
    }

    /**
     * Poll the next node from the open queue.
     *
     * @return The next node from the open queue
     */
    private PathNode2 pollNode() {
        return (PathNode2) openQueue.poll();
    }

    private void enqueue(PathNode2 node) {
        // Insertion point by cost. For queued costs 10, 20 and 30, a new cost of 25 gets -3 and is
        // inserted at 2; a new cost of 20 matches index 1 and is inserted after it, at 2.
        int index = openQueue.binarySearch(node, (Comparator<PathNode2>) PathNode2::compareCost);
        if (index < 0) {
            index = -index - 1;
        }
        else {
            ++index;
        }
        openQueue.add(index, node);
    }

    /**
     * Expand a path node to its neighbour blocks and update the open queue
     *
     * @param node The path node to expand
     * @param all True if alternative paths to existing nodes must be collected
     */
    private void expand(PathNode2 node, boolean all) {
        BlockFacing entry = node.getEntry();
        float cost = node.getCost();
        nl.gallafen.util.ConnectionSet targets = nextBlocks(entry);
        boolean changed = false;
        for (BlockFacing target : (Iterable<BlockFacing>) targets) {
            PathNode2 targetNode = (PathNode2) nodesByBlock.get(target);
            if (targetNode != null) {
                // Visited nodes are final and are not relaxed again.
                if (targetNode.isVisited()) {
                    continue;
                }
            }

            // Check if moving to the target is allowed, and compute the cost
            float costInc = transitionCost(node, target);
            if (Float.isNaN(costInc)) {
                // not allowed
                continue;
            }
            float value = cost + costInc;
            if (targetNode == null) {
                // Create a new node
                enqueue(createNode(target, value, node));
            }
            else if (all) {
                // With alternatives on, a more expensive path is kept as an alternative parent
                // instead of being discarded.
                if (targetNode.offerAlternative(value, node)) {
                    changed = true;
                }
            }
            else {
                if (targetNode.relax(value, node)) {
                    changed = true;
                }
            }
        }
        // setVisited also fixes the node's depth from its current parent.
        node.setVisited(true);
        if (changed) {
            // Relaxing or adding an alternative may lower the cost of nodes already queued,
            // breaking the order that enqueue's binary search relies on, so the whole queue is
            // re-sorted.
            this.openQueue.sort();
        }
    }

    /**
     * Get all reachable next blocks for a path ending at a block connection.
     *
     * @param facing The previous block connection
     * @return List of all reachable next block connections
     */
    private nl.gallafen.util.ConnectionSet nextBlocks(BlockFacing facing) {
        nl.gallafen.util.ConnectionSet blocks = nl.gallafen.util.ConnectionSet.create();
        // Collects each Block2 reached on a specific side as a facing with the opposite side,
        // skipping duplicates; other reached parts are ignored.
        NodeVisitor target = visit -> {
            TrainGroup to = ((GroupNode) visit).getPart();
            if (to instanceof Block2) {
                TrackSide toSide = TrackSide.valueOf(((GroupNode) visit).getSide().name());
                if (toSide.isSpecific()) {
                    BlockFacing route = new BlockFacing((Block2) to, toSide.opposite());
                    if (!blocks.contains(route)) {
                        blocks.add(route);
                    }
                }
            }
            return null;
        };

        Block2 fromNode = facing.getBlock();
        // Shunting searches both routes of the block, whichever side the facing has.
        if (hasOption(BlockState.SHUNT)) {
            // shunt mode, add previous and next route
            NeighbourSearch.findFirstNeighbour(fromNode.getPrevRoute(), target);
            NeighbourSearch.findFirstNeighbour(fromNode.getNextRoute(), target);
        }
        else {
            TrackSide visitSide = TrackSide.valueOf(facing.getSide().name());
            // CHANGE_DIR widens the search to both routes unless the block forbids a direction
            // change or its type is a shunt type.
            if (hasOption(BlockState.CHANGE_DIR) && !fromNode.hasOption(BlockOption.NO_DIR_CHANGE) && !fromNode.getType2().isShunt()) {
                visitSide = TrackSide.BOTH;
            }

            switch (visitSide) {
            // A facing on NEXT searches the previous route; one on PREV searches the next route,
            // and only when the block direction is not single.
            case NEXT:
                NeighbourSearch.findFirstNeighbour(fromNode.getPrevRoute(), target);
                break;

            case PREV:
                if (!fromNode.getDirection().isSingle()) {
                    NeighbourSearch.findFirstNeighbour(fromNode.getNextRoute(), target);
                }
                break;

            case BOTH:
                NeighbourSearch.findFirstNeighbour(fromNode.getPrevRoute(), target);
                if (!fromNode.getDirection().isSingle()) {
                    NeighbourSearch.findFirstNeighbour(fromNode.getNextRoute(), target);
                }
            }
        }
        return blocks;
    }

    /**
     * Get the cost when moving from one {@code PathNode} to a target block.
     * If moving between the nodes is impossible, the result will be {@link #NAN}.
     *
     * @param prev The previous path node
     * @param next The target block node to move to
     * @return The cost when moving to the target block, or {@link #NAN} if moving is impossible
     */
    private float transitionCost(PathNode2 prev, BlockFacing next) {
        BlockFacing fromBlock = prev.getEntry();
        Block2 btc = next.getBlock();
        BlockDirection nextDir = btc.getDirection();
        TrackSide toSide = TrackSide.valueOf(next.getSide().name());

        // Outside shunting, a single-direction block cannot be entered on its previous side.
        boolean all = hasOption(BlockState.SHUNT);
        if (!all) {
            if (nextDir.isSingle() && toSide.isPrevious()) {
                return NAN;
            }
        }

        boolean moving = hasOption(BlockState.OCCUPIED);
        // Without OCCUPIED, disabled blocks and blocks with inactive feedback are refused here, so
        // the +12 and +100 penalties below apply only when OCCUPIED is set.
        if (!moving) {
            if (!btc.isEnabled() || !btc.getFeedback().isActive()) {
                return NAN;
            }
            ActiveTrainSet ac = btc.getTrainBag();
            if (!ac.isFree()) {
                // an occupied block is only allowed as the target
                if (btc != target) {
                    return NAN;
                }
            }
        }
        if (network != null) {
            if (hasOption(BlockState.TYPES)) {
                if (!LocoUtils.isAllowedBy(network.getRoute(), next)) {
                    return NAN;
                }
            }
            if (!LocoUtils.canUseFacing(network, next)) {
                return NAN;
            }
        }

        Block2 currBlock = fromBlock.getBlock();
        TrackSide currSide = TrackSide.valueOf(fromBlock.getSide().name());
        BlockType currType = currBlock.getType2();
        nl.gallafen.util.ConnectionSet result = nl.gallafen.util.ConnectionSet.create();
        BlockDirection currDir = currBlock.getDirection();
        int cost = 0;
        // A facing on BOTH is first routed as if it were on NEXT.
        TrackSide dir = currSide.isSpecific() ? currSide : TrackSide.NEXT;
        GroupNode visit = null;
        if (all || dir.isNext() || !currDir.isSingle()) {
            // The train may only leave toward dir if the block is empty or this train is the one
            // at that end; this test is skipped with OCCUPIED or without a network.
            if (moving || network == null || allowsMove(currBlock, dir)) {
                visit = RoutePlanner.searchRoute(currBlock, dir, btc, toSide, result);
            }
        }
        if (visit != null) {
            // Leaving a table block needs a fitting train or a switch route
            if (currType.isTable()) {
                boolean valid = TrainHelper.checkTrainFit(fromBlock, costLimit).fits() || hasSwitchRoute(prev, visit);
                if (!valid) {
                    return NAN;
                }
            }
        }
        else {
            // fixed marks a block that cannot reverse in a normal search: a shunt type, a single
            // direction or the NO_DIR_CHANGE option.
            boolean fixed = !all && (currType.isShunt() || currDir.isSingle() || currBlock.hasOption(BlockOption.NO_DIR_CHANGE));
            // Reversal needs a specific side, CHANGE_DIR and no side data set for dir. With a
            // network and a parent, a train that fits may only reverse back into the parent's
            // block.
            if (currSide.isSpecific()) {
                if (fixed)  {
                    return NAN;
                }
                if (!hasOption(BlockState.CHANGE_DIR)) {
                    return NAN;
                }
                if (TrainHelper.getSideData(currBlock, Direction.valueOf(dir.name())).isSet()) {
                    return NAN;
                }
                if (network != null) {
                    PathNode2 parent = prev.getParent();
                    if (parent != null && !btc.getTrainBag().containsTrain(network)) {
                        if (TrainHelper.checkTrainFit(fromBlock, costLimit).fits()) {
                            // Reversal is only allowed back into the parent's block
                            if (parent.getNode() != btc) {
                                return NAN;
                            }

                            float toLength = btc.getSpeed();
                            if (toLength > 0) {
                                float occupy = toLength + currBlock.getSpeed();
                                // Example: values 100 and 80 give 180; with a costLimit of 150 and
                                // a free distance of 40 the bound is 190, so the move is refused.
                                if (occupy < costLimit + TrainHelper.getFreeDistance(next)) {
                                    return NAN;
                                }
                            }
                        }
                    }
                }

                // Penalty for a direction reversal
                if (all) {
                    // A reversal costs 1 unit when shunting; otherwise 8 units from a block whose
                    // type isFree and 4 units from any other type.
                    ++cost;
                }
                else {
                    cost += currType.isFree() ? 8 : 4;
                }
            }
            else if (fixed) {
                // Move is not possible
                return NAN;
            }
            // The search is retried in the opposite direction; result is cleared first so lengths
            // from the failed attempt do not count.
            dir = dir.opposite();
            result.clear();
            visit = RoutePlanner.searchRoute(currBlock, dir, btc, toSide, result);
            if (visit == null) {
                return NAN;
            }
        }
        if (!all) {
            // Penalty for moving in the previous direction
            if (!currDir.isBlocked() && dir.isPrevious()) {
                cost += 2;
            }
            if (!nextDir.isBlocked() && toSide.isPrevious()) {
                cost += 2;
            }
        }
        // Entering a table block adds 4 units when shunting and 8 otherwise.
        if (btc.getType2().isTable()) {
            cost += all ? 4 : 8;
        }

        // Prefer active block connections
        if (!btc.getFeedback().isActive()) {
            cost += 12;
        }

        // High penalty for a disabled block
        if (!btc.isEnabled()) {
            cost += 100;
        }

        // Adds 20 units when this train is in the current block but is not the train at the end
        // toward dir.
        if (blocksDirection(currBlock, dir)) {
            cost += 20;
        }

        StationData station = btc.getStation();
        if (station != null) {
            // A station block at index 3 adds 3 units. A block not found in the list (-1) adds
            // 100 units.
            int index = station.getBlocks().indexOf(btc);
            if (index >= 0) {
                cost += index;
            }
            else {
                cost += 100;
            }
        }
        float value = btc.getSpeed();
        // Units are scaled by 60 and added to the collected route length and the target block
        // value, or 300 when that value is not positive; 2 units, length 150 and value 0 give 570.
        return 60 * cost + TrackRoute.totalLength(result) + (value > 0.0f ? value : 300.0f);
    }

    private boolean allowsMove(Block2 block, TrackSide side) {
        ActiveTrainSet ac = block.getTrainBag();
        // An empty block places no restriction on leaving it.
        if (ac.isEmpty()) {
            return true;
        }
        TrainState bb = ac.findTrain(network);
        return bb != null && bb == ac.getEnd(side);
    }

    private boolean blocksDirection(Block2 block, TrackSide side) {
        // Without a network, or when the train is not in the block, nothing adds the penalty.
        if (network == null) {
            return false;
        }
        ActiveTrainSet ac = block.getTrainBag();
        TrainState bb = ac.findTrain(network);
        return bb != null && bb != ac.getEnd(side);
    }

    /**
     * Check whether the turn table or transfer table at the end of a table visit
     * has an opposite position that leads to the parent node.
     *
     * @param node The node whose route is checked
     * @param visit The table visit result
     * @return {@code true} if such a route to the parent node exists, {@code false} otherwise
     */
    private static boolean hasSwitchRoute(PathNode2 node, GroupNode visit) {
        PathNode2 parentNode = node.getParent();
        // A node without a parent has nothing to switch back to.
        if (parentNode == null) {
            return false;
        }
        Node next = visit.getParent();
        if (next == null) {
            return false;
        }
        Node from = visit;
        Node to = next.getParent();
        // Climbs to the topmost parent of the visit; from ends on the child directly below it,
        // which indexes into that table.
        while (to != null) {
            from = next;
            next = to;
            to = next.getParent();
        }
        // For a turntable, from's position is mapped to its track, the opposite track and back to
        // a position; the route exists if that position reaches the parent's block searching
        // against the parent's direction.
        if (next instanceof TurntableTable) {
            TurntableTable turnTable = (TurntableTable) next;
            int index = turnTable.indexOf(from);
            if (index >= 0) {
                Turntable tt = turnTable.getHolder().getTurntableItem();
                index = tt.trackIndexOfPosition(index);
                if (index >= 0) {
                    index = tt.getOpposite(index);
                    index = tt.stepIndexOfTrack(index);
                    if (index >= 0) {
                        Node type = turnTable.getPositionAt(index);
                        if (type != null && NeighbourSearch.findNeighbourInDirection(type, parentNode.getNode(), parentNode.getDirection().opposite()) != null) {
                            return true;
                        }
                    }
                }
            }
        }
        else if (next instanceof TransferTable) {
            TransferTable transferTable = (TransferTable) next;
            TrackSide dir = node.getDirection();
            int index = transferTable.indexOf(from);
            if (index >= 0 && dir.isSpecific()) {
                TrainPorts tp = transferTable.getTransferNode();
                ConnectionSet links = tp.getConnectionSet();
                Connection2 link = links.getStepAt(index, Direction.valueOf(transferTable.getDirection().name()));
                if (link != null && link.getSide().isBoth()) {
                    Node oppositeNode = TrainHelper.getSideNode(node.getNode(), dir.opposite());
                    if (oppositeNode instanceof TransferTable) {
                        TransferTable oppositeTable = (TransferTable) oppositeNode;
                        if (oppositeTable.getTransferNode() == tp) {
                            from = oppositeTable.nodeAt(links.indexOfStep(link.getStep(), Direction.valueOf(oppositeTable.getDirection().name())));
                            if (from != null && NeighbourSearch.findNeighbourInDirection(from, parentNode.getNode(), parentNode.getDirection().opposite()) != null) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private static ImmutableList buildRoute(PathNode2 dest) {
        // Depth counts the start as 1, so length is the number of moves. Depth 4 (start, a, b,
        // dest) gives 3 and collectPath adds a, b and dest; the start facing is never part of the
        // route.
        int length = dest.getDepth() - 1;
        if (length <= 0) {
            return ImmutableList.empty();
        }
        if (length == 1) {
            return ImmutableList.of(dest.getEntry());
        }
        if (length == 2) {
            return ImmutableList.of(dest.getParent().getEntry(), dest.getEntry());
        }
        ObjectList route = ObjectList.withCapacity(length);
        dest.collectPath(route);
        return route.toList();
    }

    @Override
    public String toString() {
        // Every registered node, sorted by PathNode2's natural ordering, which compares costs.
        ObjectList list = ObjectList.ofValues(nodesByBlock);
        StringBuilder sb = new StringBuilder(list.size() * 32).append("All nodes:");
        list.sort();
        list.forEach(node -> {
            sb.append('\n').append(node);
        });
        return sb.toString();
    }
}
