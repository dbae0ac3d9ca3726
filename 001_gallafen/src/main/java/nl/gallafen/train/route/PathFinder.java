/*
 * Searches a block layout for the cheapest chain of block steps from one step to another, in the
 * manner of Dijkstra's algorithm. search expands the start node, then keeps polling the cheapest
 * queued PathNode and expanding it. collectNext gathers the adjacent block steps, edgeCost prices
 * each move (NaN meaning impassable), and nodes are created or updated in nodeMap and the
 * cost-sorted openQueue. The found node's parent chain, plus its alternatives when OCCUPIED is
 * set, becomes the route. reset clears nodeMap and openQueue at every search, so one instance
 * serves one search at a time.
 */
package nl.gallafen.train.route;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.Map;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockOption;
import nl.gallafen.train.model.BlockLinks;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.RouteResult2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteState;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.Tracks;
import nl.gallafen.train.model.TurnoutKind;
import nl.gallafen.train.handlers.LayoutUtil;
import nl.gallafen.train.handlers.TrackGeometry;
import nl.gallafen.train.model.track.ElementVisitor;
import nl.gallafen.train.model.track.Route;
import nl.gallafen.train.model.track.SwitchElement;
import nl.gallafen.train.model.track.TrackLink;
import nl.gallafen.util.Booleans;
import nl.gallafen.util.BranchList;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.MapFactory;

@SuppressWarnings({ "unchecked", "rawtypes" })
public final class PathFinder {
	private static final Logger log = Logger.getLogger(PathFinder.class.getName());
	// scale is left NaN when no layout is given.
	private static final float NAN = Float.NaN;

	// Read once from the system property path.finder.extra, defaulting to false; it enables the
	// wider search in search() after a route is found with OCCUPIED.
	private static final boolean extraSearch = Booleans.parse(System.getProperty("path.finder.extra"), false);

	/**
	 * Compute shortest route.
	 *
	 * @param from  from block
	 * @param to    to block
	 * @param main  decoder
	 * @param shunt shunting
	 * @return route or empty command for route
	 */
	public static ImmutableList findPath(Step from, Step to, Decoder main, boolean shunt) {
		// Equal steps give an empty route and no search.
		if (from == null || to == null) {
			throw new IllegalArgumentException("No blocks specified");
		} else if (from.matches(to)) {
			return ImmutableList.empty();
		}
		// Only a targeted shunt destination is set as target, which lets edgeCost accept that
		// block even when its links are not connected.
		final Block2 target = (shunt && to.isTargeted() ? to.block() : null);
		final EnumSet options = (shunt ? EnumSet.of(RouteOption.SHUNT) : EnumSet.noneOf(RouteOption.class));
		return new PathFinder(main, target, options).findRoute(from, to);
	}

	public static PathFinder create(Decoder layout, EnumSet options) {
		// The option set is cloned, so later changes by the caller do not reach this finder.
		return new PathFinder(layout, null, options.clone());
	}

	private final Decoder layout;
	private final Block2 target;
	private final EnumSet options;
	private final float scale;

	// Maps each Step to its PathNode, so expand can find steps already reached and skip visited
	// ones.
	private final Map nodeMap = MapFactory.newHashMap();
	// Unvisited nodes in ascending cost order; poll returns the cheapest.
	private final CircularArrayDeque openQueue = CircularArrayDeque.create();

	private PathFinder(Decoder layout, Block2 target, EnumSet options) {
		this.layout = layout;
		this.target = target;
		this.options = options;
		this.scale = (layout != null ? layout.getScale() : NAN);
	}

	public void reset() {
		openQueue.clear();
		nodeMap.clear();
	}

	public boolean hasOption(RouteOption option) {
		return options.contains(option);
	}

	/**
	 * Compute shortest route.
	 *
	 * @param from from
	 * @param to   to
	 * @return route or empty command for route
	 */
	public ImmutableList findRoute(Step from, Step to) {
		final PathNode found = search(from, to);
		if (found == null) {
			return ImmutableList.empty();
		}
		return buildRoute(found);
	}

	/**
	 * Compute route with its alternatives included.
	 *
	 * @param from from
	 * @param to   to
	 * @return route or empty command for route
	 */
	public ImmutableList findRouteWithAlternative(Step from, Step to) {
		final PathNode found = search(from, to);
		if (found == null) {
			return ImmutableList.empty();
		}
		// The found step is paired with the route built from its parent and alternatives.
		final Branch branch = Branch.of(found.getLocation(), found.buildRoute());
		// For a PREV target, the first still-queued node on the same block, which is the cheapest
		// because the queue is cost-ordered, is offered as a second branch; this relies on the
		// queue that search left behind.
		if (to.side().isPrev()) {
			// Also offer a queued node of the target block
			final Block2 toBlock = to.block();
			for (PathNode node : (Iterable<PathNode>) openQueue) {
				if (node.getBlock() == toBlock) {
					return ImmutableList.of(branch, Branch.of(node.getLocation(), node.buildRoute()));
				}
			}
		}
		return ImmutableList.of(branch);
	}

	/**
	 * Compute alternative route from one branch to another.
	 *
	 * @param from branch from
	 * @param to   branch to
	 * @return route or empty command
	 */
	public ImmutableList findCrossing(Step from, Step to) {
		final Block2 fromBlock = from.block();
		final Direction fromSide = from.side();
		final Block2 toBlock = to.block();
		final Direction between = Tracks.connectingSide(fromBlock, fromSide, toBlock);
		if (between.isValid()) {
			// Branches are connected
			final Direction toSide = to.side();
			final Direction crossSide = between.opposite();
			Step cross = null;
			if (toSide == crossSide) {
				cross = to;
			} else if (toSide.isPrev()) {
				cross = new Step(toBlock, crossSide);
			}
			// A parentless node at cost zero is enough to price this single hop; a NaN cost
			// rejects the crossing.
			if (cross != null && !Float.isNaN(edgeCost(new PathNode(from, 0, null), cross))) {
				return ImmutableList.of(Branch.of(from, cross));
			}
		}
		return ImmutableList.empty();
	}

	private PathNode search(Step from, Step to) {
		// Clearing first keeps nodes from an earlier search out of this one.
		reset();
		expand(createNode(from, 0, null), false);
		final Predicate<PathNode> predicate = node -> node.getLocation().matches(to);
		// found is a neighbour of the start that already matches the target; when the cheapest
		// queued node is that neighbour, the loop is skipped and it is returned directly.
		final PathNode found = (PathNode) openQueue.findFirstMatch(predicate);
		PathNode current = pollNext();
		if (current != null && current != found) {
			boolean occupied = hasOption(RouteOption.OCCUPIED);
			boolean noDepthLimit = !hasOption(RouteOption.LIMIT_DEPTH);
			do {
				// The start has depth 1, so with LIMIT_DEPTH a node at depth 10 or more is polled
				// but never expanded, and no deeper node is created.
				if (noDepthLimit || current.getDepth() < 10) {
					expand(current, occupied);
				} else {
					current.setVisited(true);
					if (log.isLoggable(Level.FINE)) {
						log.fine(current.getLocation() + " skipped");
					}
				}
				current = pollNext();
			} while (current != null && !predicate.test(current));
			final PathNode result = current;
			// With extraSearch, nodes cheaper than the result plus 12.5% are still expanded so
			// they can add alternatives; for a result cost of 400 the limit is 450. The result
			// itself is not expanded and is returned.
			if (result != null && found == null && occupied && extraSearch) {
				// Looks for blocks that are within 12.5% of search distance
				float limit = result.getCost() * 1.125F;
				current = pollNext();
				while (current != null && current.getCost() < limit) {
					if (current != result) {
						expand(current, occupied);
					}
					current = pollNext();
				}
				current = result;
			}
		}
		return current;
	}

	private PathNode createNode(Step step, float value, PathNode parent) {
		final PathNode pathNode = new PathNode(step, value, parent);
		// Registering here lets later expansions find this step and relax it or add alternatives.
		nodeMap.put(pathNode.getLocation(), pathNode);
		return pathNode;
	}

	private PathNode pollNext() {
		return (PathNode) openQueue.poll();
	}

	private void insertSorted(PathNode node) {
		// A negative result encodes insertion point -(p)-1, so -3 gives index 2; on an equal cost
		// the node goes right after the entry that was found.
		int position = openQueue.binarySearch(node, (Comparator<PathNode>) PathNode::compareCost);
		if (position < 0) {
			position = -position - 1;
		} else {
			position++;
		}
		openQueue.add(position, node);
	}

	// Neighbours already visited or priced NaN are skipped. New ones are created and inserted
	// sorted; existing ones get an alternative when occupied blocks are allowed, or else are
	// relaxed. Those updates change costs of queued nodes in place, so the queue is sorted once at
	// the end when any returned true.
	private void expand(PathNode pathNode, boolean marksOccupied) {
		final Step current = pathNode.getLocation();
		final float cost = pathNode.getCost();
		boolean inserted = false;
		CircularArrayDeque conns = collectNext(current);
		for (Step conn : (Iterable<Step>) conns) { // Collect all links and walk them...
			PathNode node = (PathNode) nodeMap.get(conn);
			if (node != null && node.isVisited()) {
				continue;
			}
			final float edgeCost = edgeCost(pathNode, conn);
			if (!Float.isNaN(edgeCost)) {
				final float newCost = cost + edgeCost;
				if (node == null) {
					node = createNode(conn, newCost, pathNode);
					insertSorted(node);
				} else if (marksOccupied) {
					if (node.addAlternative(newCost, pathNode)) {
						inserted = true;
					}
				} else if (node.relax(newCost, pathNode)) {
					inserted = true;
				}
			}
		}
		// Marking visited also fixes the node's depth.
		pathNode.setVisited(true);
		if (inserted) {
			openQueue.sortNatural();
		}
	}

	private CircularArrayDeque collectNext(Step from) {
		final CircularArrayDeque branches = CircularArrayDeque.create();
		// Each Block2 reached from a block end becomes a step on the side opposite the one it was
		// reached at, and each step is added once.
		ElementVisitor<Route> visitor = endElement -> {
			// Only blocks are collected
			final var element = endElement.getElement();
			if (element instanceof Block2) {
				final Direction side = endElement.getSide();
				if (side.isValid()) {
					final var step = new Step((Block2) element, side.opposite());
					if (!branches.contains(step)) {
						branches.add(step);
					}
				}
			}
			return null;
		};
		Block2 block = from.block();
		if (hasOption(RouteOption.SHUNT)) {
			// During shunt operation both ends are searched
			TrackGeometry.visit(block.nextEnd(), visitor);
			TrackGeometry.visit(block.prevEnd(), visitor);
		} else {
			// Both ends are searched only with CHANGE_DIR on a block that allows direction changes
			// and has no fixed turnout; otherwise the step's own side is used. A PREV end is never
			// searched on a dead-end block, and any other side value gives no neighbours.
			Direction side = (hasOption(RouteOption.CHANGE_DIR) && !block.hasOption(BlockOption.NO_DIR_CHANGE)
					&& !block.turnout().isFixed() ? Direction.BOTH : from.side());
			switch (side) {
			case NEXT:
				TrackGeometry.visit(block.nextEnd(), visitor);
				break;
			case PREV:
				if (!block.end().isDeadEnd()) {
					TrackGeometry.visit(block.prevEnd(), visitor);
				}
				break;
			case BOTH:
				TrackGeometry.visit(block.nextEnd(), visitor);
				if (!block.end().isDeadEnd()) {
					TrackGeometry.visit(block.prevEnd(), visitor);
				}
				break;
			default:
				break;
			}
		}
		return branches;
	}

	// Returns NaN for an impassable move, else 60 × penalty + the route buffer's penalty + the
	// block length, with 300 used when the length is not positive. For example, penalty 6, route
	// penalty 0 and length 120 give 480.
	private float edgeCost(PathNode pathNode, Step next) {
		final Step current = pathNode.getLocation();
		Block2 block = next.block();
		final TrackEnd end = block.end();
		final Direction to = next.side();

		boolean shunt = hasOption(RouteOption.SHUNT);
		if (!shunt && end.isDeadEnd() && to.isBoth()) {
			return Float.NaN;
		}
		boolean occupied = hasOption(RouteOption.OCCUPIED);
		// Without OCCUPIED, disabled, non-free and unconnected blocks are impassable, apart from
		// the shunt target; with OCCUPIED they stay passable but are penalised further down.
		if (!occupied) {
			if (!block.isEnabled() || !block.status().isFree()) {
				return Float.NaN;
			} else if (!block.links().isConnected() && block != target) {
				return Float.NaN;
			}
		}
		if (layout != null) {
			if (hasOption(RouteOption.TYPES) && !LayoutUtil.isAllowed(layout.getType(), next)) {
				return Float.NaN;
			} else if (!LayoutUtil.isAllowed(layout, next)) {
				return Float.NaN;
			}
		}
		Block2 fromBlock = current.block();
		Direction fromSide = current.side();
		TurnoutKind fromTurnout = fromBlock.turnout();
		CircularArrayDeque routeBuffer = CircularArrayDeque.create();
		TrackEnd fromEnd = fromBlock.end();

		int penalty = 0;
		// An unspecified side is priced as NEXT.
		Direction side = (fromSide.isSpecified() ? fromSide : Direction.NEXT);
		Route route = null;
		// The forward route is tried first, unless a PREV side ends in a dead end outside shunting
		// or the block's link state forbids that side.
		if ((shunt || side.isNext() || !fromEnd.isDeadEnd()) && (occupied || layout == null || isRouteAllowed(fromBlock, side))) {
			route = RouteFinder.searchRoute(fromBlock, side, block, to, routeBuffer);
		}
		// Without a forward route, the move is priced as a reversal from the other end of the
		// from-block.
		if (route == null) {
			// No exact route known
			boolean changeSide = !shunt && (fromTurnout.isFixed() || fromEnd.isDeadEnd()
					|| fromBlock.hasOption(BlockOption.NO_DIR_CHANGE));
			if (fromSide.isSpecified()) {
				if (!changeSide && hasOption(RouteOption.CHANGE_DIR)
						&& !Tracks.endOf(fromBlock, side).isTerminal()) {
					if (layout != null) {
						final PathNode parent = pathNode.getParent();
						// Once the current step is clear, a reversal may only lead back into the
						// parent's block, and only if both blocks together are longer than scale
						// plus the next step's length: lengths 80 and 100 against scale 50 and a
						// next length of 200 give 180 < 250, so NaN.
						if (parent != null && !block.links().isBlockedFor(layout) && Tracks.clearance(current, scale).isClear()) {
							if (parent.getBlock() != block) {
								return Float.NaN;
							}
							final float len = block.getLength();
							if (len > 0 && len + fromBlock.getLength() < scale + Tracks.length(next)) {
								return Float.NaN; // Not enough length to change direction
							}
						}
					}
					// Reversal costs 1 when shunting, 8 on a double turnout and 4 otherwise, each
					// multiplied by 60 in the result.
					if (shunt) {
						penalty += 1;
					} else if (fromTurnout.isDouble()) {
						penalty += 8;
					} else {
						penalty += 4;
					}
				} else {
					// A specified side requires exact route
					return Float.NaN;
				}
			} else if (changeSide) {
				return Float.NaN;
			}
			side = side.opposite();
			routeBuffer.clear();
			route = RouteFinder.searchRoute(fromBlock, side, block, to, routeBuffer);
			if (route == null) {
				return Float.NaN; // No route at all
			}
		} else if (fromTurnout.isMovable() && !Tracks.clearance(current, scale).isFree() && !isSwitchTraversable(pathNode, route)) {
			return Float.NaN;
		}
		if (!shunt) {
			// Prefer open ends
			if (!fromEnd.isOpen() && side.isBoth()) {
				penalty += 2;
			}
			if (!end.isOpen() && to.isBoth()) {
				penalty += 2;
			}
		}
		if (block.turnout().isMovable()) {
			// Prefer blocks without movable turnout
			penalty += (shunt ? 4 : 8);
		}
		if (!block.status().isFree()) {
			penalty += 12;
		}
		if (!block.isEnabled()) {
			penalty += 100;
		}
		if (isOppositeSide(fromBlock, side)) {
			penalty += 20;
		}
		Junction divergence = block.getJunction();
		if (divergence != null) {
			// Each route through the junction beyond the first adds 1, so 3 routes add 2; a
			// junction with no route for this block adds 100.
			int count = divergence.getRouteTable().countRoutes(block);
			if (count > 0) {
				// Each extra route adds one
				penalty += (count - 1);
			} else {
				// No exit possible
				penalty += 100;
			}
		}
		float lengthCost = block.getLength();
		return 60 * penalty + RouteResult2.penalty(routeBuffer) + (lengthCost > 0 ? lengthCost : 300.0F);
	}

	// Unrestricted links allow any side; otherwise the state the layout would set must exist and
	// equal the state for that side.
	private boolean isRouteAllowed(Block2 block, Direction side) {
		final BlockLinks links = block.links();
		if (links.isUnrestricted()) {
			return true;
		}
		final RouteState dryState = links.getState(layout);
		return dryState != null && dryState == links.getState(side);
	}

	// Without a layout nothing counts as the opposite side; otherwise a layout state that exists
	// and differs from the side's state adds 20 in edgeCost.
	private boolean isOppositeSide(Block2 fromBlock, Direction side) {
		if (layout == null) {
			return false;
		}
		final BlockLinks links = fromBlock.links();
		final RouteState dryState = links.getState(layout);
		return dryState != null && dryState != links.getState(side);
	}

	private static boolean isSwitchTraversable(PathNode pathNode, Route route) {
		// Follows the route back to its first element and checks the switch there
		final PathNode node = pathNode.getParent();
		if (node == null) {
			return false;
		}
		// The walk ends with next on the first link, which has no predecessor, and previous on the
		// link right after it.
		TrackLink next = route.getPrevious();
		if (next == null) {
			return false;
		}
		TrackLink previous = route;
		TrackLink current = next.getPrevious();
		while (current != null) {
			previous = next;
			next = current;
			current = current.getPrevious();
		}
		final TrackLink entry = next;
		if (entry instanceof SwitchElement) {
			SwitchElement sw = (SwitchElement) entry;
			Direction swSide = pathNode.getDirection();
			int posFrom = sw.indexOf(previous);
			// The position of the following link on the entry switch, with the switch port, picks
			// a table entry; only a PREV entry is followed to the exit switch at the far side of
			// the current block.
			if (posFrom >= 0 && swSide.isSpecified()) {
				final var part = sw.getPart();
				final var table = part.getTable();
				// From the used index and port we can find a table entry
				final var entry2 = table.entry(posFrom, sw.getPort());
				if (entry2 != null && entry2.getSide().isPrev()) {
					final TrackLink out = Tracks.routeOf(pathNode.getBlock(), swSide.opposite());
					if (out instanceof SwitchElement) {
						final var sw2 = (SwitchElement) out;
						if (sw2.getPart() == part) {
							final int posTo = table.mapIndex(entry2.getIndex(), sw2.getPort());
							final var route2 = sw2.routeAt(posTo);
							if (route2 != null) {
								// The mapped route must lead into the parent's block, entered
								// opposite the parent's direction.
								return TrackGeometry.resolve(route2, node.getBlock(), node.getDirection().opposite()) != null;
							}
						}
					}
				}
			}
		}
		return false;
	}

	private static ImmutableList buildRoute(PathNode pathNode) {
		// The start node has depth 1 and is left out of the route, so depth 5 gives four steps and
		// depth 1 gives an empty route.
		int capacity = pathNode.getDepth() - 1;
		if (capacity <= 0) {
			return ImmutableList.empty();
		} else if (capacity == 1) {
			return ImmutableList.of(pathNode.getLocation());
		} else if (capacity == 2) {
			return ImmutableList.of(pathNode.getParent().getLocation(), pathNode.getLocation());
		}
		final BranchList list = BranchList.withCapacity(capacity);
		// addToRoute appends the ancestors first, so the steps run from just after the start to
		// this node.
		pathNode.addToRoute(list);
		return list.toCommand();
	}

	@Override
	public String toString() {
		// Nodes are listed in cost order.
		CircularArrayDeque nodes = CircularArrayDeque.copyOf(nodeMap.values());
		final StringBuilder builder = new StringBuilder(nodes.size() * 32);
		builder.append("All nodes:");
		nodes.sortNatural();
		for (Object node : nodes) {
			builder.append('\n');
			builder.append(node);
		}
		return builder.toString();
	}
}
