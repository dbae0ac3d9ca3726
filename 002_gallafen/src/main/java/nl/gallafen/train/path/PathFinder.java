/*
 * Builds a tree of candidate paths for a train across an ordered list of route segments, starting
 * from a given block and side. findPath first tries the route's start element directly, then
 * searches the trees grown from the other start facings and keeps the richest match. explore
 * handles one segment level at a time: it orders that level's candidate blocks by the segment's
 * SelectionMode and waiting settings, and tryExtend asks the cached rules for connecting
 * RoutePaths, recurses into the next level and wraps intermediate branches through addBranches.
 * collapse then merges sibling nodes with equal segment and state, so shared prefixes appear once
 * in the tree.
 */
package nl.gallafen.train.path;

import java.util.EnumSet;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.NeighbourSearch;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockSideInfo;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.train.routing.SelectionMode;
import nl.gallafen.train.track.model.GroupNode;

public final class PathFinder {
    private static final Logger LOGGER = Logger.getLogger(PathFinder.class.getName());

    /**
     * Returned by explore once the level runs past the last segment, so every node of the final
     * segment shares this one empty child list.
     */
    private static final ImmutableList<PathNode> EMPTY = ImmutableList.empty();

    private final ImmutableList<RouteSegment> segments;
    private final Train2 layout;
    private final float limit;

    /**
     * Wraps the PathFinder3 built from the options; each tryExtend asks it for route paths, and
     * the option checks below read from it.
     */
    private final PathFinderCache rules;

    /**
     * The options are passed unchanged to PathFinder3.withOptions, which together with the train
     * decides which rule set the cache wraps.
     */
    public static PathFinder create(final ImmutableList<RouteSegment> segments, final Train2 train, final EnumSet options) {
        return new PathFinder(segments, train, PathFinder3.withOptions(train, options));
    }

    private PathFinder(final ImmutableList<RouteSegment> segments, final Train2 train, final PathFinder3 rules) {
        this.segments = segments;
        this.layout = train;
        // The train length is captured once at construction and used as the fit limit in isClear.
        this.limit = train.getLength();

        this.rules = new PathFinderCache(rules);
    }

    public boolean canChangeDirection() {
        return this.rules.hasOption(BlockState.CHANGE_DIR);
    }

    public boolean canShunt() {
        return this.rules.hasOption(BlockState.SHUNT);
    }

    /**
     * Direction changes are required in every case, so without CHANGE_DIR this is false for any
     * block; with it, SHUNT allows any block, and otherwise TrainHelper.isFreeToEnter decides.
     */
    public boolean isAllowedOn(final Block2 block) {
        return this.canChangeDirection() && (this.canShunt() || TrainHelper.isFreeToEnter(block));
    }

    /**
     * Level 0 is the start segment and children come from level 1, so with fewer than two segments
     * no path could have children and null is returned at once.
     */
    public PathNode findPath(final Block2 block, final TrackSide side) {
        if (this.segments.size() < 2) {
            return null;
        }

        // Check if block starts the route
        RouteSegment segment = this.segments.getFirst();
        final RouteSettings settings = segment.getSettings();
        RouteElement element = segment.getStartBlock();

        PathFinder.LOGGER.fine("Start path finder");

        // Only a facing that covers the requested block and side is tried here, and its path is
        // returned only if it has children; a childless result falls through to the neighbourhood
        // search below.
        for (BlockFacing facing : element) {
            if (facing.coversFacing(block, side)) {
                final PathNode path = this.createPath(block, side, settings);

                if (path != null && !path.getChildren().isEmpty()) {
                    // Returns the path if any exists
                    if (PathFinder.LOGGER.isLoggable(Level.FINER)) {
                        PathFinder.LOGGER.finer(this.rules.toString());
                    }
                    return path;
                }
            }
        }

        // Find the best path in the neighbourhood
        final ConnectionSet<PathNode> found = ConnectionSet.create(element.getCount());

        // Looks for the requested block inside a neighbour's tree, first at the exact side and
        // then, if direction changes are allowed, at any side; a match without children is
        // discarded because it leads nowhere.
        final Consumer<PathNode> consumer = (final PathNode path) -> {
            // Find exact block matches
            PathNode match = path.withSide(block, side);

            if (match == null && this.canChangeDirection()) {
                match = path.withBlock(block);
            }

            if (match != null && !match.getChildren().isEmpty()) {
                found.add(match);
            }
        };

        for (BlockFacing facing : element) {
            if (facing.coversFacing(block, side)) {
                // These facings were already tried by the first loop.
                continue;
            }

            final Block2 block1 = facing.getBlock();
            final TrackSide side1 = facing.getTrackSide();

            // A non-directional side is tried both ways; PREV is skipped for a single-direction block
            // unless shunting is allowed.
            if (side1.isSpecific()) {
                consumer.accept(this.createPath(block1, side1, settings));
            } else {
                // Find neighbour paths
                consumer.accept(this.createPath(block1, TrackSide.NEXT, settings));

                if (!this.canShunt() && block1.getDirection().isSingle()) {
                    continue;
                }

                consumer.accept(this.createPath(block1, TrackSide.PREV, settings));
            }
        }

        if (found.isEmpty()) {
            return null;
        }

        // The last added candidate starts as best and is replaced only by a strictly larger child
        // count, so ties keep it; for child counts 2, 3, 3 in insertion order, the final 3 is
        // removed first and neither remaining entry beats it.
        PathNode best = found.removeLast();
        if (found.isEmpty()) {
            return best;
        }

        int bestCount = best.getChildren().size();

        for (PathNode path : found) {
            int childCount = path.getChildren().size();
            if (childCount > bestCount) {
                best = path;
                bestCount = childCount;
            }
        }

        return best;
    }

    /**
     * Roots the tree at the given block and side and explores from level 1, since level 0 is the
     * segment this facing belongs to.
     */
    private PathNode createPath(final Block2 block, final TrackSide side, final RouteSettings settings) {
        final BlockFacing segment = new BlockFacing(block, side);
        final ImmutableList<PathNode> paths = this.explore(segment, 1);
        return PathNode.createWithChildren(segment, settings, paths);
    }

    /**
     * Returns the nodes reachable from facing in the segment at this level, each already carrying
     * its subtree for the following levels; an empty element or no blocks for the stop mode yields
     * an empty list.
     */
    private ImmutableList<PathNode> explore(final BlockFacing facing, final int level) {
        if (level >= this.segments.size()) {
            return PathFinder.EMPTY;
        }

        final RouteSegment segment = this.segments.get(level);
        final RouteElement element = segment.getStartBlock();
        if (element.isEmpty()) {
            return ImmutableList.empty();
        }

        final RouteSettings settings = segment.getSettings();
        final boolean waiting = settings.isWaiting();
        // Waiting segments only consider the element's WAIT blocks, all others its PASS blocks.
        ImmutableList<BlockFacing> blocks = element.itemsFor(waiting ? StopMode.WAIT : StopMode.PASS);
        final int size = blocks.size();
        if (size == 0) {
            return ImmutableList.empty();
        }

        final ObjectList<PathNode> found = ObjectList.create();
        final SelectionMode mode = settings.getOrder();

        // With a single candidate the ordering rules are skipped and it is tried directly.
        if (size == 1) {
            this.tryExtend(found, facing, blocks.getFirst(), settings, level);
        } else if (mode == SelectionMode.FIRST) {
            if (!waiting) {
                blocks = ElementTransform.PASS_ORDER.sort(blocks);
            } else if (settings.isIgnoreLimit()) {
                blocks = ElementTransform.SHUTTLE_ORDER.sort(blocks);
            }

            for (BlockFacing block1 : blocks) {
                if (this.tryExtend(found, facing, block1, settings, level)) {
                    // Return the first found path
                    break;
                }
            }
        } else {
            // The other modes only reorder the blocks and then try every one, so found can hold
            // paths to several targets; RANDOM on a waiting segment without ignore-limit merely
            // reverses the element order.
            switch (mode) {
                case RANDOM :
                    if (!waiting) {
                        blocks = ElementTransform.PASS.sort(blocks);
                    } else if (settings.isIgnoreLimit()) {
                        blocks = ElementTransform.SHUTTLE.sort(blocks);
                    } else {
                        blocks = blocks.reversed();
                    }
                    break;
                case DIRECTION :
                    if (!waiting) {
                        blocks = ElementTransform.PASS_DIRECTION.sort(blocks);
                    } else if (settings.isIgnoreLimit()) {
                        blocks = ElementTransform.SHUTTLE.sort(blocks);
                    } else {
                        blocks = ElementTransform.DIRECTION.sort(blocks);
                    }
                    break;
                case ORDER :
                case PATH :
                    if (!waiting) {
                        blocks = ElementTransform.PASS_ORDER.sort(blocks);
                    } else if (settings.isIgnoreLimit()) {
                        blocks = ElementTransform.SHUTTLE_ORDER.sort(blocks);
                    }
                    break;
                case LENGTH :
                    if (!waiting) {
                        blocks = ElementTransform.PASS_LENGTH.sort(blocks);
                    } else if (settings.isIgnoreLimit()) {
                        blocks = ElementTransform.SHUTTLE_LENGTH.sort(blocks);
                    } else {
                        blocks = ElementTransform.LENGTH.sort(blocks);
                    }
                    break;
                default :
                    break;
            }

            // Try each block
            for (BlockFacing block1 : blocks) {
                this.tryExtend(found, facing, block1, settings, level);
            }

            // PATH orders blocks like ORDER and differs only in sorting the results by depth
            // afterwards, which needs at least two results to matter.
            if ((found.size() > 1) && (mode == SelectionMode.PATH)) {
                found.sort(PathComparator.DEPTH);
            }
        }

        return this.collapse(found);
    }

    /**
     * Merges sibling nodes that are isSameAs (equal segment and state) into one node whose
     * children are the union of theirs, collapsed again recursively. For leaves A with child x, B,
     * and A with child y, the keys for A match, giving A with children x and y plus B. Lists of 0
     * or 1 pass through unchanged and exactly two use mergePaths without building a map.
     */
    private ImmutableList<PathNode> collapse(final ObjectList<PathNode> found) {
        final int size = found.size();

        if (size <= 1) {
            return found.toList();
        }

        if (size == 2) {
            final PathNode path1 = found.first();
            final PathNode path2 = found.last();
            return path1.isSameAs(path2) ? this.mergePaths(path1, path2) : found.toList();
        }

        // Each key maps to itself so the first PathKey for a segment and state can be looked up
        // and extended by later equal leaves.
        final Map<PathKey, PathKey> map = MapFactory.newHashMap();

        found.forEach(((final PathNode leave) -> {
            final PathKey key = new PathKey(leave);

            final PathKey key1 = map.get(key);
            if (key1 == null) {
                map.put(key, key);
            } else {
                // ensurePaths copies the first leave's children into key1 before the duplicate's
                // children are appended, so neither set is lost.
                key1.addPaths(leave.getChildren());
            }
        }));

        // Don't change if all leaves are different
        if (map.size() == size) {
            // No two leaves matched, so the original list and order are kept.
            return found.toList();
        }

        // Each map entry yields one node; entries whose key never gained children keep the
        // original leave object.
        return ImmutableList.ofMapped(map, (BiFunction<PathKey, PathKey, PathNode>) (key, key1) -> {
            final PathNode leave = key.getPath();

            if (key1.isTerminal()) {
                return leave;
            }

            final ImmutableList<PathNode> paths1 = this.collapse(key1.getPaths());
            return PathNode.createWithChildren(leave.getSegment(), leave.getState(), paths1);
        });
    }

    /**
     * Merges two isSameAs nodes into a single-element list. If one has no children the other is
     * returned as is, e.g. child counts 0 and 3 keep path2; otherwise both child lists are
     * concatenated, collapsed and hung under path1's segment and state.
     */
    private ImmutableList<PathNode> mergePaths(final PathNode path1, final PathNode path2) {
        final ImmutableList<PathNode> paths1 = path1.getChildren();
        final ImmutableList<PathNode> paths2 = path2.getChildren();

        final int powerBase = paths1.size();
        final int powerTarget = paths2.size();

        final PathNode node;
        if (powerBase == 0) {
            node = path2;
        } else if (powerTarget == 0) {
            node = path1;
        } else {
            final ObjectList<PathNode> leaves = ObjectList.withCapacity(powerBase + powerTarget);
            PathFinder.addAll(leaves, paths1);
            PathFinder.addAll(leaves, paths2);
            node = PathNode.createWithChildren(path1.getSegment(), path1.getState(), this.collapse(leaves));
        }

        return ImmutableList.of(node);
    }

    /**
     * Checks that the locomotive may run on the target block and, for ordered waiting, that the
     * train fits, then turns each rule path with branch items into nodes in found. Returns true
     * when at least one such path was added, which FIRST mode uses to stop. An interrupted thread
     * makes it return false before adding anything, so a cancelled search unwinds through explore.
     */
    private boolean tryExtend(final ObjectList<PathNode> found, final BlockFacing facing, final BlockFacing target, final RouteSettings settings, final int level) {
        // Check if the locomotive may enter the target block
        final DecoderLocomotive locomotive = LocoUtils.getLocomotive(this.layout);
        final Block2 block = target.getBlock();

        // Without a locomotive for the train the speed compatibility check is skipped.
        if ((locomotive != null) && !TrainSpeeds.isCompatible(locomotive, block)) {
            return false;
        }

        // Check if the train fits in the target block
        if (settings.isWaitingOrdered() && !this.isClear(target)) {
            return false;
        }

        // Find segments
        final boolean strict = settings.getPointTypes().contains(RouteRestriction.STRICT);
        final ImmutableList<RoutePath> paths = this.rules.findPath(facing, target, strict);

        if (Thread.currentThread().isInterrupted()) {
            return false;
        }

        // Despite its name this only records whether any path was added.
        boolean shunt = false;

        for (RoutePath path : paths) {
            final ImmutableList<RoutePath> paths1 = path.getItems();
            if (paths1.isEmpty()) {
                continue;
            }

            // Add intermediate leaves and next segments
            final BlockFacing segment = path.getFacing();

            // Recursing from the reached facing into the next segment makes the tree depth follow
            // the segment count.
            final ImmutableList<PathNode> paths2 = this.explore(segment, level + 1);
            final RouteSettings state = this.resolveState(segment, settings, paths2);

            final PathNode path3 = PathNode.createWithChildren(segment, state, paths2);
            this.addBranches(found, paths1, path3);

            shunt = true;
        }

        return shunt;
    }

    /**
     * Each nesting level of a path's items wraps parent in one more ancestor node; a branch with
     * no items ends the chain, and the chain built so far is added to found.
     */
    private void addBranches(final ObjectList<PathNode> found, final ImmutableList<RoutePath> paths, final PathNode parent) {
        ImmutableList<PathNode> paths1 = null;

        // Loop through each branch
        for (RoutePath path : paths) {
            final ImmutableList<RoutePath> paths2 = path.getItems();

            if (paths2.isEmpty()) {
                // Don't pass through target
                found.add(parent);
                continue;
            }

            final BlockFacing segment = path.getFacing();
            // A branch whose front neighbour does not reach the parent block is marked START
            // instead of DEFAULT.
            final RouteSettings state = this.stateFor(segment, parent.getBlock());

            // Sibling branches all point to the same parent, so one child list is built lazily and
            // shared.
            if (paths1 == null) {
                // Share a single child list between the branches
                paths1 = ImmutableList.of(parent);
            }

            this.addBranches(found, paths2, PathNode.createWithChildren(segment, state, paths1));
        }
    }

    /**
     * Handover blocks always get DEFAULT; otherwise START is returned when no neighbour of the
     * front side matches the parent block.
     */
    private static RouteSettings stateFor(final BlockFacing path, final Block2 parent) {
        if (path.getBlock().getType2().isHandover()) {
            return RouteSettings.DEFAULT;
        }

        final BlockSideInfo track = TrainHelper.getSideData(path.getBlock(), path.getSide());

        final GroupNode side = NeighbourSearch.findNeighbour(track.getNode(), parent);

        if (side == null) {
            return RouteSettings.START;
        }

        return RouteSettings.DEFAULT;
    }

    /**
     * Applies only to non-waiting segments that have next-level leaves: it evaluates stateFor
     * against the first leaf, and when that result reports waiting, its waiting value is copied
     * with WaitPosition.START; otherwise settings are returned unchanged.
     */
    private static RouteSettings resolveState(final BlockFacing facing, final RouteSettings settings, final ImmutableList<PathNode> leaves) {
        if (settings.isWaiting() || leaves.isEmpty()) {
            return settings;
        }

        final PathNode leave = leaves.getFirst();

        final RouteSettings path = PathFinder.stateFor(facing, leave.getBlock());
        if (!path.isWaiting()) {
            return settings;
        }

        return settings.withWaitingAndStart(path.getWaiting(), WaitPosition.START);
    }

    /**
     * Uses the train length taken when this finder was created, not the current length.
     */
    private boolean isClear(final BlockFacing check) {
        return TrainHelper.checkTrainFit(check, this.limit).fits();
    }

    /**
     * Package-private so PathKey can fill its child list the same way.
     */
    static final void addAll(final ObjectList<PathNode> target, final ImmutableList<PathNode> paths) {
        target.addAll(paths);
    }
}
