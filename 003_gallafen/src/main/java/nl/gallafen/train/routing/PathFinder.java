package nl.gallafen.train.routing;

import java.util.EnumSet;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.CheckMode;
import nl.gallafen.train.model.Describable;
import nl.gallafen.train.model.Interlock;
import nl.gallafen.train.model.RouteSegment;
import nl.gallafen.train.model.RouteUtils;
import nl.gallafen.train.model.Side;
import nl.gallafen.train.model.StartMode;
import nl.gallafen.train.cache.file.BlockGuard;
import nl.gallafen.train.cache.file.RouteRules;
import nl.gallafen.train.cache.file.TrackLookup;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;

/**
 * Pathfinder/router; finds paths through the configured route steps using the active rules.
 */
public final class PathFinder {
    /** Standard message logger. */
    private static final Logger LOGGER = Logger.getLogger(PathFinder.class.getName());

    private static final ImmutableList EMPTY = ImmutableList.empty();

    /** Configured route steps. */
    private final ImmutableList steps;

    /** Active layout. Used to find the interlock. */
    private final Describable layout;

    /** Speed limit of the layout. */
    private final float speedLimit;

    /** Active rules. */
    private final RuleSet rules;

    /**
     * Creates a new instance.
     *
     * @return a new instance.
     */
    public static PathFinder create(final ImmutableList steps, final Describable layout, final EnumSet modes) {
        return new PathFinder(steps, layout, RuleFactory.create(layout, modes));
    }

    /**
     * Hidden constructor.
     */
    private PathFinder(final ImmutableList steps, final Describable layout, final RuleFactory factory) {
        this.steps = steps;
        this.layout = layout;
        this.speedLimit = layout.getSpeedLimit();

        this.rules = new RuleSet(factory);
    }

    /**
     * Checks if changing direction is allowed.
     *
     * @return true if changing direction.
     */
    public boolean canChangeDir() {
        return rules.isEnabled(Rule.CHANGE_DIR);
    }

    /**
     * Checks if routing using shunting routes is allowed.
     *
     * @return true if using shunting routes.
     */
    public boolean canShunt() {
        return rules.isEnabled(Rule.SHUNT);
    }

    /**
     * Checks if turning is allowed at the specified block.
     *
     * @param block
     *            block to check.
     * @return true if changing direction is allowed AND (shunting is allowed OR the specified block allows turning).
     */
    public boolean allowsTurnAt(final Block2 block) {
        return canChangeDir() && (canShunt() || RouteUtils.canTurn(block));
    }

    /**
     * Finds a path at the specified block. The path is found using the configured steps and the active rules.
     *
     * @param block
     *            block to evaluate.
     * @param side
     *            side of the block.
     * @return a path, or <code>null</code> when no path could be found in the specified state.
     */
    public PathResult findPath(final Block2 block, final Side side) {
        //---
        // Validate context.
        if (steps.size() < 2) {
            return null;
        }

        //---
        // Start the pathfinder.
        RouteLeg step = (RouteLeg) this.steps.getFirst();
        // The first configured leg supplies both the starting state and the junction whose
        // segments are tried against the block.
        final RouteState state = step.getState();
        final Junction junction = step.getJunction();
        PathResult first;

        LOGGER.fine("Start path finder");

        //--
        // First see if a connecting block is available.
        for (RouteSegment nextSegment : (Iterable<RouteSegment>) junction) {
            // A segment that already sits at the requested block and side is tried first; a
            // non-empty result here wins outright and skips the longest-path search below.
            if (nextSegment.matches(block, side)) {
                first = buildPath(block, side, state);
                if (null != first) {
                    final ImmutableList steps = first.getSteps();
                    if (!steps.isEmpty()) {
                        if (LOGGER.isLoggable(Level.FINER)) {
                            // The rules are only rendered to text when FINER logging is on, since
                            // toString may be costly.
                            LOGGER.finer(this.rules.toString());
                        }

                        return first;
                    }
                }
            }
        }

        //---
        // No connecting block available, try the other segments of the junction.
        final CircularArrayDeque paths = CircularArrayDeque.copyOf(EMPTY);
        // Each candidate is first extended to the requested block and side; only when that fails
        // and direction changes are allowed is turning at the block tried. Null or step-less
        // results are dropped so the deque holds only usable paths.
        final Consumer<PathResult> processor = nextPath -> {
            PathResult extend = nextPath.extendTo(block, side);
            if (null == extend && canChangeDir()) {
                // Try turning at the block instead.
                extend = nextPath.extendAt(block);
            }

            // Skip missing or empty paths.
            if (null != extend && !extend.getSteps().isEmpty()) {
                // Results are appended to the deque, so the longest-path pick below compares
                // all of them.
                paths.add(extend);
            }
        };

        // Try to match path.
        for (RouteSegment nextSegment : (Iterable<RouteSegment>) junction) {
            if (nextSegment.matches(block, side)) {
                // Segments matching the block were already handled by the first loop and are
                // skipped here.
                continue;
            }

            final Block2 nextBlock = nextSegment.getBlock();
            final Side nextSide = nextSegment.getSide();

            // A center side has no direction, so it is built once; otherwise both the next and
            // prev directions are tried.
            if (nextSide.isCenter()) {
                final PathResult nextStep = buildPath(nextBlock, nextSide, state);
                processor.accept(nextStep);
            } else {
                // Match next.
                PathResult nextStep = buildPath(nextBlock, Side.NEXT, state);
                processor.accept(nextStep);

                // Stop here, do not continue to prev block when not allowed to shunt.
                if (!canShunt() && nextBlock.getLocation().isBlocked()) {
                    // Without shunting, a blocked location stops the search at the next side so
                    // the train is never routed back through the prev side.
                    continue;
                }

                // Match prev.
                nextStep = buildPath(nextBlock, Side.PREV, state);
                processor.accept(nextStep);
            }
        }

        // No usable path anywhere yields null, matching the contract of this method.
        if (paths.isEmpty()) {
            return null;
        }

        // Take longest path.
        first = (PathResult) paths.pop();
        if (paths.isEmpty()) {
            // Only path found.
            return first;
        }

        // Ties keep the earliest path: only a strictly longer step list replaces the current
        // choice. For example lengths 3, 5, 5 select the first path of length 5.
        int lenMax = first.getSteps().size();
        for (final PathResult nextPath : (Iterable<PathResult>) paths) { // Iterate over paths
            final int nextLen = nextPath.getSteps().size();
            if (nextLen > lenMax) {
                lenMax = nextLen;
                first = nextPath;
            }
        }

        return first;
    }

    /**
     * Create a path out of the specified side and build the next junction.
     *
     * @param block
     *            last block traversal.
     * @param side
     *            last side traversal.
     * @param state
     *            current state.
     * @return a new path.
     */
    private PathResult buildPath(final Block2 block, final Side side, final RouteState state) {
        final RouteSegment segment = new RouteSegment(block, side);
        // Expansion starts at index 1 because index 0 is the leg that findPath already consumed.
        return PathResult.of(segment, state, expandSteps(segment, 1));
    }

    /**
     * Create the junction for the specified from-block/side traversal; list the next junction options.
     *
     * @param segment
     *            last segment traversal.
     * @param index
     *            index of next junction in the configured list of steps.
     * @return a list of paths, never <code>null</code>.
     */
    private ImmutableList expandSteps(final RouteSegment segment, final int index) {
        // Verify chain capacity, return empty when chain end is reached normally.
        if (index >= this.steps.size()) {
            // Reaching the end of the configured steps is the normal end of a chain and yields an
            // empty, non-null list.
            return EMPTY;
        }

        // Get the junction of the next leg.
        final RouteLeg leg = (RouteLeg) this.steps.get(index);
        final Junction junction = leg.getJunction();
        if (junction.isEmpty()) {
            return ImmutableList.empty();
        }

        // Get routing state.
        final RouteState state = leg.getState();
        final boolean isWaiting = state.isWaiting();

        // Waiting legs draw from the wait segments of the junction, all others from the pass
        // segments.
        final WaitMode waitMode = isWaiting ? WaitMode.WAIT : WaitMode.PASS;
        ImmutableList pathSegments = junction.getSegmentsFor(waitMode);
        final int pathCount = pathSegments.size();
        if (pathCount == 0) {
            return ImmutableList.empty();
        }

        final ObjectList paths = ObjectList.empty();
        final SelectionMode orderMode = state.getSelectionMode();
        // With a single option there is nothing to order, so it is expanded directly regardless of
        // selection mode.
        if (pathCount == 1) {
            // Expand single path. Does not care about order.
            extendPath(paths, segment, (RouteSegment) pathSegments.getFirst(), state, index);
        } else if (orderMode == SelectionMode.FIRST) {
            // Take 1st step out of sorted list.
            if (!isWaiting) {
                // Regular sorting, uses traversing order.
                pathSegments = pathSegments.sortedDescending(SortKey.PASS_ORDER);
            } else if (state.isShuttle()) {
                // When shuttling, use the shuttle order.
                pathSegments = pathSegments.sortedDescending(SortKey.SHUTTLE_ORDER);
            }

            // Take option that expands 1st.
            for (final RouteSegment nextSegment : (Iterable<RouteSegment>) pathSegments) {
                // FIRST mode keeps only the first option that expands; later options are never
                // tried once one succeeds.
                if (extendPath(paths, segment, nextSegment, state, index)) {
                    break;
                }
            }
        } else {
            // Process all paths. Sort list accordingly.

            // Sort list, depends on selection mode and waiting state.
            switch (orderMode) {
                case RANDOM: // Check random order.
                    if (!isWaiting) {
                        pathSegments = pathSegments.sorted(SortKey.PASS);
                    } else if (state.isShuttle()) {
                        pathSegments = pathSegments.sorted(SortKey.SHUTTLE);
                    } else {
                        // Opposite direction.
                        pathSegments = pathSegments.reversed();
                    }
                    break;

                case DIRECTION:
                    // Depends on direction of travel.
                    if (!isWaiting) {
                        pathSegments = pathSegments.sorted(SortKey.PASS_DIRECTION);
                    } else if (state.isShuttle()) {
                        pathSegments = pathSegments.sorted(SortKey.SHUTTLE);
                    } else {
                        pathSegments = pathSegments.sorted(SortKey.DIRECTION);
                    }
                    break;

                case ORDER: // Check 1st match.
                case PATH: // Check 1st by preferred path+order.
                    if (!isWaiting) {
                        pathSegments = pathSegments.sortedDescending(SortKey.PASS_ORDER);
                    } else if (state.isShuttle()) {
                        pathSegments = pathSegments.sortedDescending(SortKey.SHUTTLE_ORDER);
                    }
                    break;

                case LENGTH:
                    if (!isWaiting) {
                        pathSegments = pathSegments.sortedDescending(SortKey.PASS_LENGTH);
                    } else if (state.isShuttle()) {
                        pathSegments = pathSegments.sortedDescending(SortKey.SHUTTLE_LENGTH);
                    } else {
                        pathSegments = pathSegments.sortedDescending(SortKey.LENGTH);
                    }
                    break;

                default:
                    // Modes without a case here keep the junction order.
                    break;
            }

            // Process array.
            for (RouteSegment nextSegment : (Iterable<RouteSegment>) pathSegments) {
                // All options are expanded in the sorted order; the return value is ignored
                // because every result is kept.
                extendPath(paths, segment, nextSegment, state, index);
            }

            // Check if list needs sorting.
            if (paths.size() > 1) {
                // Custom sort on depth if applicable.
                switch (orderMode) {
                    case PATH:
                        // Only PATH mode reorders the expanded results, by depth, after expansion.
                        paths.sort(Ordering.DEPTH);
                        break;
                }
            }
        }

        // Results are collapsed so that mergeable branches share a single node.
        return collapsePaths(paths);
    }

    /**
     * Prepares the specified path; collapses the content to an immutable list.
     *
     * @param paths
     *            source list.
     * @return an immutable list, never <code>null</code>.
     */
    private ImmutableList collapsePaths(final ObjectList paths) {
        // Collapse unique occurrences.
        final int size = paths.size();
        // Zero or one path needs no merging.
        if (size <= 1) {
            return paths.toImmutable();
        } else if (size == 2) {
            // Merge the two paths when possible.
            final PathResult first = (PathResult) paths.first();
            final PathResult last = (PathResult) paths.last();
            return first.canMerge(last) ? mergePaths(first, last) : paths.toImmutable();
        } else {
            // A linked map keeps first-seen order so the collapsed list follows the expansion
            // order. PathKey equality means the paths can merge, so later mergeable paths add
            // their steps to the first key.
            final Map cache = MapFactory.newLinkedHashMap();
            paths.forEach((Consumer<PathResult>) next -> {
                final PathKey key = new PathKey(next);

                final PathKey item = (PathKey) cache.get(key);
                if (null == item) {
                    // First path for this key.
                    cache.put(key, key);
                } else {
                    // Append nodes to end of scanned path.
                    item.addNodes(next.getSteps());
                }
            });

            // No multiples to add.
            if (cache.size() == size) {
                // Every key being distinct means nothing merged, so the original list is returned
                // unchanged.
                return paths.toImmutable();
            }

            // Build the collapsed list.
            return ImmutableList.ofMapped(cache, (BiFunction<PathKey, PathKey, PathResult>) (key, item) -> {
                final PathResult head = key.getPath();

                if (item.hasNoSteps()) {
                    return head;
                }

                // Merged children are collapsed again recursively, since they may merge further
                // among themselves.
                final ImmutableList collapsed = collapsePaths(item.getNodes());
                return PathResult.of(head.getSegment(), head.getState(), collapsed);
            });
        }
    }

    /**
     * Merges both paths together
     *
     * @param first
     *            1st path.
     * @param second
     *            2nd path.
     * @return a new list/tree containing all paths.
     */
    private ImmutableList mergePaths(final PathResult first, final PathResult second) {
        final ImmutableList steps1 = first.getSteps();
        final ImmutableList steps2 = second.getSteps();

        final int size1 = steps1.size();
        final int size2 = steps2.size();

        PathResult combined;
        // An empty side adds nothing, so the other path is kept as is instead of building a new
        // node.
        if (size1 == 0) {
            combined = second;
        } else if (size2 == 0) {
            combined = first;
        } else {
            final ObjectList paths = ObjectList.withCapacity(size1 + size2);
            appendAll(paths, steps1);
            appendAll(paths, steps2);

            // The merged node takes the segment and state of the first path; the second
            // contributes only its steps.
            combined = PathResult.of(first.getSegment(), first.getState(), collapsePaths(paths));
        }

        return ImmutableList.singleton(combined);
    }

    /**
     * Expands the destination path when it passes the requirements.
     *
     * @param paths
     *            target list of results.
     * @param from
     *            last block traversal.
     * @param to
     *            block chosen by expansion of the current query.
     * @param state
     *            context of calling query.
     * @param index
     *            index of the next junction in the configured list of steps.
     * @return true when the specified path could be expanded.
     */
    private boolean extendPath(final ObjectList paths, final RouteSegment from, final RouteSegment to, final RouteState state, final int index) {
        // Filter interlocks.
        Interlock interlock = TrackLookup.findInterlock(layout);
        final Block2 block = to.getBlock();
        if (null != interlock) {
            // Stop if the interlock does not allow the block.
            if (!BlockGuard.allows(interlock, block)) {
                return false;
            }
        }

        // Skip blocks that are not clear when required.
        if (state.requiresClear() && !isClear(to)) {
            return false;
        }

        // Expand matches at side in a path.
        boolean isExpanded = false;

        final boolean isStrict = state.getCheckMode().contains(CheckMode.STRICT);
        final ImmutableList nextPaths = this.rules.apply(from, to, isStrict);
        // An interrupt stops expansion and reports nothing expanded, so a cancelled search unwinds
        // quickly.
        if (Thread.currentThread().isInterrupted()) {
            return false;
        }

        // Expand paths, except those filtered.
        for (Candidate nextPath : (Iterable<Candidate>) nextPaths) {
            final ImmutableList steps = nextPath.getSteps();
            if (steps.isEmpty()) {
                // Candidates without steps are dead ends and are skipped.
                continue;
            }

            // Expand nested steps.
            final RouteSegment segment = nextPath.getSegment();
            // Nested steps are expanded against the next configured leg, so recursion depth is
            // bounded by the number of steps.
            final ImmutableList nodes = expandSteps(segment, index + 1);

            final RouteState newState = mergeState(segment, state, nodes);
            addBranches(paths, steps, PathResult.of(segment, newState, nodes));
            isExpanded = true;
        }

        return isExpanded;
    }

    /**
     * Adds a collection of paths to the last path element. Expands nodes from the {@linkplain RouteSegment segments}/{@linkplain PathResult
     * paths} in the specified collection of steps.
     *
     * @param paths
     *            target list to add the expanded paths to.
     * @param nodes
     *            list of nodes to expand said paths for.
     * @param path
     *            current branch being expanded from nodes.
     */
    private void addBranches(final ObjectList paths, final ImmutableList nodes, final PathResult path) {
        // Created lazily and shared, so sibling branches reuse one singleton list instead of one
        // per branch.
        ImmutableList startNodes = null;

        for (final Candidate nextPath : (Iterable<Candidate>) nodes) {
            final ImmutableList steps = nextPath.getSteps();
            if (steps.isEmpty()) {
                // A leaf candidate ends the branch, so the current path itself is added as a
                // result.
                paths.add(path);
            } else {
                final RouteSegment segment = nextPath.getSegment();
                final RouteState newState = resolveState(segment, path.getEnd());

                // Create containing set of paths once, reuse for each higher level.
                if (startNodes == null) {
                    startNodes = ImmutableList.singleton(path);
                }

                addBranches(paths, steps, PathResult.of(segment, newState, startNodes));
            }
        }
    }

    private static RouteState resolveState(final RouteSegment segment, final Block2 next) {
        final Block2 nextBlock = segment.getBlock();
        RouteState newState;

        // A dead-end track always resolves to FREE without looking up an end.
        if (nextBlock.getTrack().isDeadEnd()) {
            // Dead ends need no waiting state.
            newState = RouteState.FREE;
        } else {
            // No end found from the node connection toward the given block marks the segment
            // BLOCKED; otherwise FREE.
            newState = null == RouteRules.findEnd(segment.getNode().getConnection(), next) ? RouteState.BLOCKED : RouteState.FREE;
        }
        return newState;
    }

    /**
     * Forwards the wait state of the first of the specified nodes to the specified state.
     *
     * @param segment
     *            last segment processed.
     * @param state
     *            state to merge node status into.
     * @param nodes
     *            list of nodes found from segment for which the status is tested.
     * @return the route state reflecting the found change to the specified state.
     */
    private static RouteState mergeState(final RouteSegment segment, final RouteState state, final ImmutableList nodes) {
        final RouteState newState;

        // A state already waiting is kept, and with no downstream nodes there is nothing to check.
        if (state.isWaiting() || nodes.isEmpty()) {
            // Already waiting, or no nodes to check.
            newState = state;
        } else {
            // Use state of downstream block.
            final PathResult firstPath = (PathResult) nodes.getFirst();
            // Only the first downstream path decides whether the wait start is taken over.
            final Block2 end = firstPath.getEnd();

            final RouteState firstState = resolveState(segment, end);
            if (firstState.isWaiting()) {
                // Take over the start of the waiting state.
                newState = state.withStart(firstState.getStartBlock(), StartMode.START);
            } else {
                // Continue passing the upcoming block.
                newState = state;
            }
        }

        return newState;
    }

    /**
     * Checks the clearance of the specified segment at the speed limit of the layout.
     *
     * @param segment
     *            block and side to test.
     * @return true when the clearance is ok.
     */
    private boolean isClear(final RouteSegment segment) {
        // Clearance is checked at the layout speed limit captured at construction.
        return RouteUtils.clearance(segment, this.speedLimit).isOk();
    }

    /**
     * Utility method, copies all items from the given list to the specified list.
     *
     * @param paths
     *            target list.
     * @param steps
     *            source list.
     */
    static final void appendAll(final ObjectList paths, final ImmutableList steps) {
        paths.addAll(steps);
    }
}
