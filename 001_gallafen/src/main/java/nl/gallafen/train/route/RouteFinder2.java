/*
 * Builds a tree of RouteNode branches from a start step by a depth-first search over the layout,
 * with a new finder for each call to find. findRoute tries the start step and, where reversing is
 * allowed, its alternate; buildRoute resets per-search state and either follows a chain of signal
 * routes or calls searchRoutes. searchRoutes and computeRoute recurse into each other through
 * findCached: searchRoutes gathers the ends of a route, and computeRoute picks a RouteState for
 * each entered step, then stops or continues. The path stack, the per-junction speed cache and the
 * per-step result cache are shared by all these methods, so many results depend on the stack
 * contents at the time of the call.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.handlers.LayoutUtil;
import nl.gallafen.train.handlers.TrackGeometry;
import nl.gallafen.train.model.BoolValue;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFlag;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.OccupancyState;
import nl.gallafen.train.model.RouteOptions;
import nl.gallafen.train.model.RouteResult2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.StationTable;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.StopState;
import nl.gallafen.train.model.StopStatus;
import nl.gallafen.train.model.SwitchState2;
import nl.gallafen.train.model.TrackUtil;
import nl.gallafen.train.model.TrainRow;
import nl.gallafen.train.model.WaitPosition;
import nl.gallafen.train.model.WaitReservation;
import nl.gallafen.train.model.WaitSpec;
import nl.gallafen.train.model.graph.Edge;
import nl.gallafen.train.model.graph.EndElement;
import nl.gallafen.train.model.graph.Route;
import nl.gallafen.train.route.SignalRoute;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

public final class RouteFinder2 {
	private static final Logger LOGGER = Logger.getLogger(RouteFinder2.class.getName());

	// Sentinel values
	private static final RouteNode CYCLE_NODE = RouteNode.create(null, null);
	/**
	 * Returned by computeRoute when a step outside any junction is blocked by occupancy; stored in
	 * resultCache, it means the step must be recomputed on each lookup.
	 */
	private static final RouteNode NO_PATH_NODE = RouteNode.create(null, RouteState.weighted(5.0F));
	/**
	 * Compared by identity in computeRoute, so this shared instance marks the plain default state.
	 */
	private static RouteState DEFAULT_SPEED = RouteState.ofOrder(OrderMode.DIRECTION);
	private static RouteState CRITICAL_SPEED = DEFAULT_SPEED.withOccupancy(OccupancyState.CRITICAL);

	/** Finds a route from the given start step. */
	public static RouteNode find(Decoder context, Step start, boolean strict) {
		// Because each call builds a fresh finder, the caches and the stack never carry over from
		// one search to the next.
		return new RouteFinder2(context).findRoute(start, strict);
	}

	private final Decoder context;
	private final Signal2 graph;
	private final float maxLength;
	private final RouteOptions options;
	/**
	 * Steps on the path currently being searched, newest last; the depth limit and the occupancy
	 * and length checks read it.
	 */
	private final CircularArrayDeque stack;
	/**
	 * Route ends of the route being expanded; shared and refilled by every searchRoutes call.
	 */
	private final CircularArrayDeque pending;
	private final Map speedCache;   // Junction -> RouteState
	private final Map resultCache;  // Step -> RouteNode (in-progress marker or completed subtree)
	/**
	 * Set by buildRoute from the start block's junction, or to StopState.DEFAULT, and read by
	 * computeRoute.
	 */
	private StopState stopState;

	private RouteFinder2(Decoder context) {
		this.context = context;
		graph = context.graph();
		maxLength = context.maxLength();
		options = context.options();
		stack = CircularArrayDeque.create();
		pending = CircularArrayDeque.create();
		speedCache = MapFactory.newHashMap();
		resultCache = MapFactory.newHashMap();
	}

	private boolean isEnabled() {
		return options.isReversingEnabled();
	}

	/** Whether this block allows reversing direction on arrival. */
	private static boolean canRoute(Block2 block) {
		return !block.hasFlag(BlockFlag.NO_DIR_CHANGE) && !block.config().isOneWay();
	}

	/**
	 * A step qualifies when it is reachable, allowed for the context and, for blocks that ask for
	 * it, long enough for maxLength.
	 */
	private boolean isRouteable(Step step) {
		if (!LayoutUtil.isReachable(graph, step) ||
			!LayoutUtil.isStepAllowed(context, step)) {
			return false;
		}
		if (step.block().config().needsLengthCheck() &&
			!TrackUtil.lengthCheck(step, maxLength).fits()) {
			return false;
		}
		return true;
	}

	/**
	 * Unlike isRouteable this consults the context permissions and skips the length check;
	 * computeRoute uses it on the next step before a reversal.
	 */
	private boolean isAvailable(Step step) {
		return LayoutUtil.isReachable(graph, step) &&
			context.permissions().allows(step);
	}

	private boolean isPassable(Step step) {
		return LayoutUtil.isBlockAllowed(context, step.block());
	}

	/**
	 * SINGLE blocks try one side only: the start step if it is a front side, else its alternate
	 * when strict and reversing are allowed. Other types try both and merge: main children [A, B]
	 * plus alternate children [C] give a new node on start with the main state and children [A, B,
	 * C]; an alternate with no children leaves the main node unchanged.
	 */
	public RouteNode findRoute(Step start, boolean strict) {
		Block2 block = start.block();
		BlockType type = block.type();
		RouteNode node = null;
		switch (type) {
			case SINGLE:
				if (start.side().isFront() && isPassable(start)) {
					node = buildRoute(start);
				} else if (strict &&
					isEnabled() &&
					canRoute(block)) {
					Step alt = start.alternate(context);
					if (isPassable(alt)) {
						node = buildRoute(alt);
					}
				}
				break;
			default:
				if (isPassable(start)) {
					node = buildRoute(start);
				}
				if (strict &&
					isEnabled() &&
					canRoute(block)) {
					Step alt = start.alternate(context);
					if (isPassable(alt)) {
						RouteNode altNode = buildRoute(alt);
						if (node == null) {
							node = altNode;
						} else if (altNode != null) {
							ImmutableList alts = altNode.children();
							if (!alts.isEmpty()) {
								ImmutableList joined = node.children().concat((Collection<? extends RouteNode>) alts);
								node = RouteNode.createWithChildren(start, node.state(), joined);
							}
						}
					}
				}
				break;
		}
		return node;
	}

	/**
	 * Returns null when the block has no valid edge on the start side.
	 */
	private RouteNode buildRoute(Step start) {
		Block2 block = start.block();
		Edge edge = TrackUtil.edgeAt(block, start.side());
		if (!edge.isValid()) return null;

		// Wrap with signal speed constraint if applicable
		Junction junction = block.junction();
		Route route = edge.route();
		if (junction != null) {
			stopState = junction.stopState();
			if (route instanceof SignalRoute) {
				RouteNode signalRoute = routeFromSignal((SignalRoute) route, junction);
				// A signal chain within the junction bypasses the general search.
				if (signalRoute != null) return RouteNode.createWithChild(start, DEFAULT_SPEED, signalRoute);
			}
		} else {
			stopState = StopState.DEFAULT;
		}

		// findRoute may call this twice, so each build starts from an empty path.
		stack.clear();
		return searchRoutes(start, route, DEFAULT_SPEED);
	}

	/**
	 * Follows a chain of signal routes while each block stays in the same junction, is
	 * bidirectional in its station table and is routeable; null means no usable chain.
	 */
	private RouteNode routeFromSignal(SignalRoute signal, Junction junction) {
		Block2 block = signal.block();
		if (block == null) return null;
		if (block.junction() != junction) return null;

		// Check block is routeable
		SwitchState2 entry = junction.stationTable().entryFor(block);
		if (entry == null || !entry.isBidirectional()) return null;
		Direction exit = signal.side().opposite();
		Step step = new Step(block, exit);
		if (!isRouteable(step)) return null;

		BlockType type = block.type();
		// A shuttle block left by its back side ends the chain.
		if (type.isShuttle() && exit.isBack()) return null;

		if (!type.isShuttle() && isEnabled()) {
			// With reversing enabled, a non-shuttle block that allows reversing ends the chain,
			// leaving the general search to handle it.
			if (canRoute(block)) return null;
		}

		// Get continuation from this route end
		Route route = TrackUtil.routeFrom(block, exit);
		if (route instanceof SignalRoute) {
			RouteNode route2 = routeFromSignal((SignalRoute) route, junction);
			if (route2 != null) return RouteNode.createWithChild(step, DEFAULT_SPEED, route2);
		} else {
			// At a route end that is not a signal, the chain ends in a weighted leaf only when the
			// junction stops at signals.
			if (junction.properties().stopsAtSignal()) return RouteNode.create(step, RouteState.weighted(3.0F));
		}
		return null;
	}

	private boolean isBlockedDepth(Step step) {
		return step.junction() == null && isBlockedByOccupancy();
	}

	/**
	 * True only for a grouped station entry whose junction already has a halting speed cached.
	 */
	private boolean isSpeedBlocked(Block2 block) {
		Junction junction = block.junction();
		if (junction != null) {
			SwitchState2 entry = junction.stationTable().entryFor(block);
			if (entry != null && entry.isGrouped()) {
				RouteState speed = (RouteState) speedCache.get(junction);
				if (speed != null) {
					if (speed.isHalt()) return true;
				}
			}
		}
		return false;
	}

	/**
	 * Reuses a finished subtree; returns null for a step still in progress (CYCLE_NODE, a revisit
	 * on the current path) or blocked at the current depth; recomputes NO_PATH_NODE entries
	 * because their outcome depends on the stack. An unseen step is marked CYCLE_NODE before
	 * computing, so recursion reaching it again stops.
	 */
	private RouteNode findCached(Step step) {
		RouteNode result = (RouteNode) resultCache.get(step);
		if (result != null) { // includes CYCLE_NODE while in progress
			if (result != CYCLE_NODE && !isBlockedDepth(step)) {
				if (result == NO_PATH_NODE) {
					// Cached as dead end, but may differ with current depth
					result = computeRoute(step);
					return result == NO_PATH_NODE ? null : result;
				}
				return result;
			}

			// Cycle detected or blocked
			return null;
		} else {
			resultCache.put(step, CYCLE_NODE);
		}
		// The CYCLE_NODE marker stays, so later lookups of this step in the same search also
		// return null.
		if (!isRouteable(step)) return null;

		RouteNode result2 = computeRoute(step);
		if (result2 == NO_PATH_NODE) {
			// A blocked result is not stored, so the step is searched again on its next visit.
			resultCache.remove(step);
			return null;
		}

		// Grouped steps of a halting junction are stored as NO_PATH_NODE so that each later lookup
		// recomputes them.
		if (isSpeedBlocked(step.block())) {
			// Cache with depth-sensitive marker
			resultCache.put(step, NO_PATH_NODE);
		} else if (result2 != null) {
			// A null result keeps the CYCLE_NODE marker, so later lookups return null too.
			resultCache.put(step, result2);
		}
		return result2;
	}

	/**
	 * Explores all routes from the ends of the given route and orders the
	 * found branches by the order mode of the first branch.
	 *
	 * @param step The step the route starts from.
	 * @param route The route whose ends are explored.
	 * @param prevSpeed The state given to the created node.
	 * @return The route node, or null when no branch was found.
	 */
	private RouteNode searchRoutes(Step step, Route route, RouteState prevSpeed) {
		// Interrupting the thread cancels the search branch by branch.
		if (Thread.currentThread().isInterrupted()) {
			LOGGER.config("Finding path cancelled");
			return null;
		}
		pending.clear();
		TrackGeometry.collectEnds(route, pending);
		int size = pending.size();
		if (size == 0) {
			return null;
		}
		// More than 25 steps on the path drops this branch.
		if (stack.size() > 25) {
			LOGGER.warning("Path search to deep, drop path");
			return null;
		}
		// Pushed before the ends are explored, so nested calls see this step; it is popped again
		// after they return.
		stack.add(step);

		CircularArrayDeque results = CircularArrayDeque.create();
		Consumer<EndElement> entryCheck = e ->
		{
			Block2 block = (Block2) e.element();
			Direction entry = e.side();
			// The step entering the neighbouring block faces away from the end's side.
			Step step2 = new Step(block, entry.opposite());
			RouteNode paths = findCached(step2);
			if (paths != null) {
				if (paths.hasAlternatives()) {
					// Expand the alternatives onto the entry step
					RouteState speed = paths.state();
					for (RouteNode path : (Iterable<RouteNode>) paths.children()) {
						// Each alternative is wrapped in its own node on the entry step, keeping
						// the shared state.
						results.add(RouteNode.createWithChild(step2, speed, path));
					}
				} else if (paths != CYCLE_NODE) {
					// Avoid duplicates from converging routes
					if (!results.containsSame(paths)) results.add(paths);
				}
			}
		};

		if (size == 1) {
			entryCheck.accept((EndElement) pending.getFirst());
		} else {
			// Nested calls clear and refill pending, so several ends are copied before iterating;
			// a single end is read before any recursion.
			ImmutableList.copyOf(pending).forEach(entryCheck);
		}

		Step last = (Step) stack.removeLast();
		assert last == step : "Inconsisten stack";
		int count = results.size();
		if (count == 0) return null;

		RouteNode path = (RouteNode) results.getFirst();
		if (count == 1) {
			return RouteNode.createWithChild(step, prevSpeed, path);
		} else {
			// Multiple branches
			OrderMode mode = path.state().orderMode();
			boolean checkPassing = false;
			boolean checkOther = false;
			boolean sortByBlock = false;
			// sortByBlock is set when a branch ends in another block; checkOther (shuttle) and
			// checkPassing (halt) are set only for branches ending in a junction; the loop stops
			// once all three are true.
			for (Object res : results) {
				path = (RouteNode) res;
				Block2 side = path.endBlock();
				if (side != path.block()) sortByBlock = true;
				if (side.junction() == null) continue;
				RouteState state = path.state();
				if (state.isShuttle()) checkOther = true;
				if (state.isHalt()) checkPassing = true;
				if (checkOther && checkPassing && sortByBlock) break;
			}
			// Example for LENGTH: no halting branch sorts by PASS_LENGTH, halting with a shuttle
			// by SHUTTLE_LENGTH, halting alone by LENGTH. RANDOM and DIRECTION first apply the
			// natural order, which some cases then keep.
			switch (mode) {
			case LENGTH:
				if (!checkPassing) {
					results.sort(SortKey.PASS_LENGTH);
				} else if (checkOther) {
					results.sort(SortKey.SHUTTLE_LENGTH);
				} else {
					results.sort(SortKey.LENGTH);
				}
				break;
			case FIRST:
			case ORDER:
				if (!checkPassing) {
					results.sort(SortKey.PASS_ORDER);
				} else if (checkOther) {
					results.sort(SortKey.SHUTTLE_ORDER);
				} else {
					results.sort(SortKey.ORDER);
				}
				break;
			case RANDOM:
				results.sortNaturalHelper();
				if (!checkPassing) {
					results.sort(SortKey.PASS);
				} else if (checkOther) {
					results.sort(SortKey.SHUTTLE);
				}
				break;
			case DIRECTION:
				results.sortNaturalHelper();
				if (!checkPassing) {
					results.sort(SortKey.PASS_DIRECTION);
				} else if (!checkOther) {
					results.sort(SortKey.DIRECTION);
				}
				break;
			case PATH:
				if (!checkPassing) {
					results.sort(SortKey.PASS_DEPTH);
				} else if (checkOther) {
					results.sort(SortKey.SHUTTLE_DEPTH);
				} else {
					results.sort(SortKey.DEPTH);
				}
				break;
			}

			// When branches end in other blocks, origins are updated and branches with equal steps
			// merged.
			if (sortByBlock) {
				BranchOrigin.update(step, results);
				RouteNode.mergeEqualSteps(results);
			}

			// FIRST keeps only the branch sorted to the front.
			if (mode == OrderMode.FIRST) {
				path = (RouteNode) results.getFirst();
				return RouteNode.createWithChild(step, prevSpeed, path);
			}
		}
		return RouteNode.createWithChildren(step, prevSpeed, ImmutableList.copyOf(results));
	}

	/**
	 * Chooses a RouteState for entering the step. Returns null to cut the branch, NO_PATH_NODE
	 * when an occupancy block is found outside a junction, a leaf to end the path at a halt, or
	 * the subtree from searchRoutes.
	 */
	private RouteNode computeRoute(Step step) {
		Block2 block = step.block();
		Direction entry = step.side();
		RouteState speed = null;
		BlockType type = block.type();
		// Shuttle blocks may only be entered from their front.
		if (type.isShuttle() && !entry.isFront()) return null;
		SwitchState2 crossing = null;
		Junction junction = block.junction();
		if (junction != null) {
			crossing = junction.stationTable().entryFor(block);
			if (crossing == null) {
				if (LOGGER.isLoggable(Level.WARNING)) {
					LOGGER.warning("No station block found with block " + block.getName());
				}
				return null;
			}
			// With no step on the path outside this junction, including an empty path, only a
			// station entry gets a speed, the critical one.
			if (isFreeBeyond(junction)) {
				if (isStationEntry(crossing, entry)) {
					speed = criticalSpeedOf(junction);
				}
			} else {
				StopStatus stop = stopState.statusOf(junction);
				if (stop.isClosed()) return null;
				TrainRow row = junction.trainRows().rowFor(graph);
				if (row == null) return null;

				// Wait rules apply only when the stop is not open and the junction policy is not
				// free running.
				if (!stop.isOpen() && !junction.policy().isFreeRunning()) {
					// Skipped when the last path step lies in another junction that has a halting
					// speed cached.
					if (!isPreviousTrainBlock(junction)) {
						RouteState cached = resolveSpeed(junction, row);
						// No active wait, or a cached speed that does not halt: a station entry
						// gets the junction speed if the train fits, else the critical speed.
						if (cached == null || !cached.isHalt()) {
							if (isStationEntry(crossing, entry)) {
								if (hasRoomToTravel(crossing, entry)) {
									speed = speedOf(junction);
								} else {
									speed = criticalSpeedOf(junction);
								}
							}
						}
						else if (crossing.acceptsSide(entry)) {
							if (crossing.isBidirectional()) {
								speed = cached;
							} else if (crossing.isStation()) {
								speed = criticalSpeedOf(junction);
							}
						}
					}
				} else if (isStationEntry(crossing, entry)) {
					speed = criticalSpeedOf(junction);
				}
			}
			if (speed == null) return null;
		} else {
			// No junction context, check block occupancy
			if (isBlockedByOccupancy()) return NO_PATH_NODE;
			speed = DEFAULT_SPEED;
		}

		// Get route from block
		Route route = TrackUtil.routeFrom(block, step.side());
		// Clear means no end of the route leads onward into another block. Such a dead end is kept
		// only for a halting, non-shuttle block that can change direction, with reversing enabled
		// or a shuttle speed, and an available next step.
		boolean clear = isUnobstructed(route);
		if (clear) {
			if (type.isShuttle()) return null;
			if (!speed.isHalt()) return null;
			if (block.hasFlag(BlockFlag.NO_DIR_CHANGE)) return null;
			if (block.config().isOneWay()) return null;
			if (!isEnabled() && !speed.isShuttle())
					return null;
			if (!isAvailable(step.nextStep())) return null;
		}
		if (speed.isHalt()) {
			// Determine speed for first exit from signal
			if (route instanceof SignalRoute &&
				(type.isShuttle() || !isEnabled())) {
				// Get first part of continuation from this route end
				float offset = block.length();
				RouteNode signalRoute = routeFromSignalSpeed((SignalRoute) route, speed, junction, offset);
				if (signalRoute != null) {
					OrderMode order = speed.orderMode();
					// Critical when the crossing has a length limit and the train does not clear
					// the step within the offset.
					RouteState currentSpeed = crossing.hasLengthLimit() && !hasClearance(step, offset) ? CRITICAL_SPEED : DEFAULT_SPEED;
					RouteNode stepNode = RouteNode.createWithChild(step, currentSpeed.withOrder(order), signalRoute);
					// The chain is returned only if its end step has clearance for the chain's
					// total length; otherwise the normal halt handling below runs.
					if (isRouteAllowed(stepNode)) return stepNode;
				}
			}
			// With room, the path ends at this step, marked clear for a dead end.
			if (hasRoomToTravel(crossing, entry)) {
				if (clear) {
					speed = speed.withClear(clear);
				}
				return RouteNode.create(step, speed);
			} else {
				// Without room, only a station entry continues, at critical speed.
				if (!isStationEntry(crossing, entry)) return null;
				speed = criticalSpeedOf(junction);
			}
		}
		// A step already on the path becomes a plain leaf so the loop ends.
		if (stack.contains(step)) {
			return RouteNode.create(step, DEFAULT_SPEED);
		} else {
			// Identity check against the shared constant: at a junction the default state is
			// replaced by a copy with the junction's order mode.
			if (junction != null && speed == DEFAULT_SPEED) {
				speed = speed.withOrder(junction.orderMode());
			}
			return searchRoutes(step, route, speed);
		}
	}

	/**
	 * Like routeFromSignal, but it carries the halting speed and a running length offset; whenever
	 * a chain stops, the current step becomes a leaf with the halting speed.
	 */
	private RouteNode routeFromSignalSpeed(SignalRoute signal, RouteState signalSpeed, Junction junction, float pathlength) {
		Block2 block = signal.block();
		if (block == null) return null;
		if (block.junction() != junction) return null;
		SwitchState2 entry = junction.stationTable().entryFor(block);
		if (entry == null || !entry.isBidirectional()) return null;
		Direction exit = signal.side().opposite();
		Step step = new Step(block, exit);
		if (!isRouteable(step)) return null;

		BlockType type = block.type();
		if (type.isShuttle() && exit.isBack()) return null;
		if (type.isShuttle() || !isEnabled() || !canRoute(block)) {
			// Get continuation from this route end
			Route route = TrackUtil.routeFrom(block, exit);
			if (route instanceof SignalRoute) {
				// A zero offset stays zero; otherwise the block length is added, so an offset of
				// 120 with an 80 long block gives 200.
				float pathLength2 = pathlength == 0.0F ? 0.0F : pathlength + block.length();
				RouteNode route2 = routeFromSignalSpeed((SignalRoute) route, signalSpeed, junction, pathLength2);
				if (route2 != null) {
					return RouteNode.createWithChild(step, entry.hasLengthLimit() &&
						!hasClearance(step, pathLength2) ? CRITICAL_SPEED : DEFAULT_SPEED, route2);
				}
			}
		}
		return RouteNode.create(step, signalSpeed); // potential end of path
	}

	private boolean hasCachedSpeed(Junction junction) {
		RouteState speed = (RouteState) speedCache.get(junction);
		if (speed == null) return false;
		else return speed.isHalt();
	}

	/**
	 * Returns null when the row's wait spec is inactive. Otherwise the state is built once per
	 * junction and cached; the distance is long or short by policy, and the row's reverse flag
	 * counts only when reversing is enabled.
	 */
	private RouteState resolveSpeed(Junction junction, TrainRow row) {
		WaitSpec wait = row.waitSpec();
		if (!wait.isActive()) {
			return null;
		}
		RouteState speed = (RouteState) speedCache.get(junction);
		if (speed == null) {
			float distance = junction.policy().prefersLongDistance() ?
				wait.longDistance() :
				wait.shortDistance();
			WaitPosition position = wait.position();
			WaitReservation reservation = wait.reservation();
			BoolValue crossing = row.reverseFlag();
			speed = RouteState.forWait(distance,
				position,
				reservation,
				isEnabled() ?
					crossing.value() : false,
				junction.orderMode());
			speedCache.put(junction, speed);
		}
		return speed;
	}

	/**
	 * Without a length limit there is always room. Otherwise the block's own length is tried
	 * first, then earlier path steps are added from the newest back.
	 */
	private boolean hasRoomToTravel(SwitchState2 state, Direction entry) {
		if (!state.hasLengthLimit()) return true;
		Block2 block = state.block();
		float pathLength = block.length();
		float target = TrackUtil.sideTarget(block, entry);
		if (TrackUtil.withinLength(pathLength, maxLength, target)) {
			return true;
		}
		// Walk back over the search stack within the same group
		if (state.isGrouped()) {
			Junction junction = block.junction();
			if (junction != null) {
				StationTable table = junction.stationTable();
				int mode = state.group();
				// Each earlier step must share the station table group; a zero-length block counts
				// as room. Example: block length 100, then a path block of 50 at a distance of 30
				// gives 180, checked with withinLength.
				for (int i = stack.size() - 1; i >= 0; i -= 1) {
					Step pathStep = (Step) stack.get(i);
					Block2 pathBlock = pathStep.block();
					SwitchState2 pathState = table.entryFor(pathBlock);
					if (pathState == null) return false;
					if (pathState.group() != mode) return false;
					float length = pathBlock.length();
					if (length == 0) return true;
					RouteResult2 routeResult = BlockPaths.between(pathBlock, pathStep.side(), block, entry);
					if (routeResult == null) return false; // No route to here from there
					pathLength += length +
						routeResult.length();
					if (TrackUtil.withinLength(pathLength, maxLength, target)) return true;
				}
			}
		}
		return false;
	}

	private boolean hasClearance(Step start, float offset) {
		float target = TrackUtil.stepTarget(start);
		return TrackUtil.withinLength(offset, maxLength, target);
	}

	/**
	 * Checks the whole tree's length against clearance at its end step.
	 */
	private boolean isRouteAllowed(RouteNode tree) {
		return hasClearance(tree.endStep(), tree.length());
	}

	/**
	 * route.find returns the first end whose block exists and is not a shuttle entered at its
	 * front; the route is unobstructed when there is none.
	 */
	private static boolean isUnobstructed(Route route) {
		if (route != null && route.hasEnds()) {
			Object branch;
			branch = route.find(item -> {
				EndElement endElement = (EndElement) item;
				Block2 block = (Block2) endElement.element();
				if (block != null && (!block.type().isShuttle() || !endElement.side().isFront())) {
					return endElement;
				}
				return null;
			});
			return branch == null;
		}
		// A null route or one without ends also counts as unobstructed.
		return true; // No route or no ends
	}

	private static boolean isStationEntry(SwitchState2 state, Direction entry) {
		return state.isStation() &&
			(state.isBidirectional() || state.acceptsSide(entry));
	}

	private static RouteState speedOf(Junction junction) {
		return RouteState.ofOrder(junction.orderMode());
	}

	private static RouteState criticalSpeedOf(Junction junction) {
		return RouteState.ofOccupancy(junction.orderMode(),
			OccupancyState.CRITICAL);
	}

	/**
	 * Needs at least two steps. True when the last step's junction has a halting speed cached and
	 * some earlier step, from the second-to-last back, lies outside it: with [A (no junction), B
	 * (J), C (J)] and a halt cached for J, A is found and the result is true.
	 */
	private boolean isBlockedByOccupancy() {
		int size = stack.size();
		if (size < 2) return false;
		Junction junction = ((Step) stack.getLast()).junction();
		if (junction != null) {
			// Look further back for a step outside this junction
			if (hasCachedSpeed(junction)) {
				return stack.findLastIndexFrom(size - 2,
					(Predicate<Step>) step -> step.junction() != junction) >= 0;
			}
		}
		return false;
	}

	private boolean isPreviousTrainBlock(Junction junction) {
		if (stack.size() < 2) return false;
		Junction previous = ((Step) stack.getLast()).junction();
		return previous != null &&
			previous != junction &&
			hasCachedSpeed(previous);
	}

	/**
	 * True when every step on the path lies in this junction, including when the path is empty.
	 */
	private boolean isFreeBeyond(Junction junction) {
		return stack.findLastIndex(
			(Predicate<Step>) step -> step.junction() != junction) < 0;
	}
}
