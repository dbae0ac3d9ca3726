/*
 * Keeps train claims on blocks and the routes between them, and queues requests that cannot be
 * claimed yet. reserveRoute checks a list of block locations with canReserveLocations and claims
 * it through reserveLocations; when that fails, the request becomes a TrainRoute that waits in the
 * reservations map under its source block and every path block, and a block listener stays
 * attached while a block has waiting routes. scheduleBlockCheck and scheduleTrainCheck (the latter
 * also used by onTurnoutStateChanged) retry waiting routes after 100 ms on a low-priority
 * scheduler. handleRouteEvent and the public entry points extend claims forwards from a train's
 * tail block or backwards from its last released block, and clear them through
 * clearBlockReservation. Every change to a block's train set goes through its addEntry with a
 * function of the current set, and the map and most steps run under this manager's monitor.
 */
package nl.gallafen.train.path;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.events.ControllerListener;
import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.ActiveTrainSet;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockChangeType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.ControlOption;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.control4.RouteUtils;
import nl.gallafen.train.control4.TurnoutElement;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.MapFactory;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.priority.PoolFactory;
import nl.gallafen.util.priority.Priority;

public final class ReservationManager extends ElementControl {

	private static final Logger LOGGER = Logger.getLogger(ReservationManager.class.getName());

	/**
	 * Delay in milliseconds used by both scheduleBlockCheck and scheduleTrainCheck before a check
	 * runs.
	 */
	private static final int DELAY_MS = 100;

	// Waiting routes per block they listen to
	private final Map<Block2, ConnectionSet> reservations;

	/**
	 * Reused by collectReservedRoutes, which clears it first, so each built set holds only the
	 * results of the latest call.
	 */
	private final SetBuilder accumulator = new SetBuilder();
	/**
	 * Checks run on this executor, not on the caller's thread, so the event that triggers a check
	 * returns before any claim is tried.
	 */
	private final ScheduledExecutorService scheduler = PoolFactory.create("Reservation", Priority.LOW);

	/**
	 * Added to a block only while that block has at least one waiting route in reservations, and
	 * removed when its last route goes.
	 */
	private final TrainEventListener blockListener;
	/**
	 * Registered on the context in the constructor and removed first in dispose.
	 */
	private final ControllerListener trainListener;

	public ReservationManager(TrainContext context) {
		super(context);
		reservations = MapFactory.newHashMap();
		blockListener = new ReservationAdapter(this);
		trainListener = new TrainReservationListener(this);
		context.addListener(trainListener);
	}

	/**
	 * The returned future is not kept, so a scheduled check is not cancelled from here.
	 */
	private void schedule(int delay, Runnable task) {
		scheduler.schedule(task, delay, TimeUnit.MILLISECONDS);
	}

	/**
	 * The later check retries only the routes waiting on this one block.
	 */
	final void scheduleBlockCheck(Block2 block) {
		scheduleDelayedBlockCheck(DELAY_MS, block);
	}

	final void scheduleDelayedBlockCheck(int delay, Block2 block) {
		schedule(delay, () -> reserveFirstWaiting(block));
	}

	/**
	 * Retries every waiting route on all blocks after DELAY_MS.
	 */
	final void scheduleTrainCheck() {
		schedule(DELAY_MS, this::reserveWaitingTrains);
	}

	/**
	 * A route waiting on several blocks is deactivated once for each block set it is in.
	 */
	public synchronized void removeAllListeners() {
		if (reservations.isEmpty()) {
			return;
		}
		reservations.forEach((block, connections) -> {
			block.removeListener(blockListener);
			connections.forEach((Consumer<TrainRoute>) TrainRoute::deactivate);
		});
		reservations.clear();
	}

	/**
	 * The train listener is removed first so no new train events reach this manager, then waiting
	 * routes are deactivated and block listeners dropped, and last the scheduler is shut down.
	 */
	public void dispose() {
		getContext().removeListener(trainListener);
		removeAllListeners();
		scheduler.shutdown();
	}

	/**
	 * Taking the map entry out before walking its routes matters: removeReservation then calls
	 * removeListener for this block, finds no entry, and so never changes the set being iterated.
	 * Each route is also taken off every other block it waits on and deactivated.
	 */
	final synchronized void removeBlock(Block2 block) {
		ConnectionSet connections = reservations.remove(block);
		if (connections != null) {
			block.removeListener(blockListener);
			connections.forEach((Consumer<TrainRoute>) this::removeReservation);
		}
	}

	/**
	 * Does nothing when the block has no set or the route is not in it. Dropping the last route
	 * removes both the map entry and the block listener.
	 */
	private synchronized void removeListener(Block2 block, TrainRoute route) {
		ConnectionSet connections = reservations.get(block);
		if (connections != null && connections.remove(route)) {
			// Last one removed?
			if (connections.isEmpty()) {
				reservations.remove(block);
				block.removeListener(blockListener);
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("No listener for block " + block.getName());
				}
			}
		}
	}

	/**
	 * Mirrors addReservation: the route leaves its source block and each path element's block,
	 * then is deactivated.
	 */
	final synchronized void removeReservation(TrainRoute route) {
		removeListener(route.getSourceBlock(), route);
		route.getPath().forEach(element -> removeListener(element.getBlock(), route));
		route.deactivate();
	}

	/**
	 * The first route for a block attaches the block listener and creates a set sized for 4
	 * routes; later routes join that set.
	 */
	private synchronized void addListener(Block2 block, TrainRoute route) {
		ConnectionSet connections = reservations.get(block);
		if (connections == null) {
			block.addListener(blockListener);
			ConnectionSet created = ConnectionSet.create(4);
			created.add(route);
			reservations.put(block, created);
		} else {
			connections.add(route);
		}
	}

	/**
	 * A route waits on its source block and on every block along its path, so a
	 * reserveFirstWaiting check of any of these blocks sees it.
	 */
	final synchronized void addReservation(TrainRoute route) {
		addListener(route.getSourceBlock(), route);
		route.getPath().forEach(element -> addListener(element.getBlock(), route));
	}

	/**
	 * A turnout that leaves its default state may open the way for a waiting route, so the waiting
	 * trains are checked again.
	 */
	public void onTurnoutStateChanged(TurnoutElement turnout, State state) {
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Turnout " + turnout + " changed to " + state);
		}
		// The check runs DELAY_MS later on the scheduler thread.
		scheduleTrainCheck();
	}

	/**
	 * The LinkedHashSet keeps each route once even when it waits on several blocks; its order
	 * follows the map's iteration order.
	 */
	final synchronized void reserveWaitingTrains() {
		Set set = new LinkedHashSet<>();
		reservations.forEach((block, connections) -> connections.forEach(set::add));
		ObjectList reserved = ObjectList.create();
		// Once a route is activated in this pass, any later route that isSameRoute as it is not
		// tried. Each successful tryActivate is followed directly by releaseAndNotify.
		set.forEach((Consumer<TrainRoute>) route -> {
			if (!reserved.anyMatch((Predicate<TrainRoute>) route::isSameRoute)) {
				if (route.tryActivate()) {
					reserved.add(route);
					route.releaseAndNotify();
				}
			}
		});
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Trains that could make a reservation " + reserved.size());
		}
	}

	/**
	 * Only routes waiting on this block are tried, in set order; indexWhere calls tryActivate on
	 * each until one succeeds, so every route before index has already been tried and failed.
	 */
	final synchronized void reserveFirstWaiting(Block2 block) {
		ConnectionSet connections = reservations.get(block);
		if (connections == null) {
			return;
		}
		int index = connections.indexWhere((Predicate<TrainRoute>) TrainRoute::tryActivate);
		if (index < 0) {
			// There was no possibility for reservation
			return;
		}
		TrainRoute first = (TrainRoute) connections.get(index);
		// Further routes must not be the same route as the first and must activate; they are
		// compared only with the first, not with one another. Example: set [A, B, C] where A
		// fails, B activates and C activates and differs from B: first is B, next finds C, and
		// both are notified after the loop.
		Predicate trainChoice = (Predicate<TrainRoute>) t -> !t.isSameRoute(first) && t.tryActivate();
		int next = connections.indexWhere(index + 1, trainChoice);
		if (next < 0) {
			// Only 1 to take the reservation? => normal case
			first.releaseAndNotify();
		} else {
			ObjectList reserved = ObjectList.withCapacity(4);
			reserved.add(first);
			do {
				reserved.add(connections.get(next));
				next = connections.indexWhere(next + 1, trainChoice);
			} while (next >= 0);
			// Notify now that we are done with the collection
			reserved.forEach((Consumer<TrainRoute>) TrainRoute::releaseAndNotify);
			LOGGER.config("Multiple trains reserved in check");
		}
	}

	/**
	 * Returns true only when the result carries a route and releaseAll accepts it for the shunt
	 * flag; the block's train set then takes the route through updateRoutes and accessories are
	 * set with the occupied flag. A result without a route changes nothing.
	 */
	synchronized boolean reserveResult(Train2 train, Block2 block, PathResult result, boolean shunt, boolean occupied) {
		if (result.hasRoute()) {
			TrackRoute route = result.getRoute();
			if (releaseAll(route, shunt)) {
				updateRoutes(block, train, route);
				setAccessory(route, occupied);
				return true;
			}
		}
		return false;
	}

	/**
	 * Two passes. The first fills each null slot of results with the path between consecutive
	 * locations, starting at start, and returns false at the first leg without a route, before any
	 * block is claimed; slots filled by an earlier call are reused. The second pass claims each
	 * block for the train.
	 */
	synchronized boolean reserveLocations(Train2 train, BlockLocation start, List list, boolean shunt, boolean occupied,
			PathResult[] results) {
		BlockLocation prev = start;
		int index = 0;
		for (BlockLocation next : (List<BlockLocation>) list) {
			PathResult result = results[index];
			if (result == null) {
				// The third argument is true only for the first leg, the one leaving start.
				result = PathResult.find(prev, next, prev == start);
				results[index] = result;
			}
			if (!result.hasRoute()) {
				return false;
			}
			prev = next;
			index++;
		}
		int i = 0;
		prev = start;
		index = 0;
		for (BlockLocation next : (List<BlockLocation>) list) {
			// index works as a flag: it stays 0 while routes are taken and becomes 1 after the
			// first failed releaseAll, after which every later block is claimed with
			// TrackRoute.EMPTY; i indexes results. Example: legs 0, 1, 2 with releaseAll failing
			// on leg 1: leg 0 gets its route, legs 1 and 2 get EMPTY.
			TrackRoute route = index != 0 ? TrackRoute.EMPTY : results[i].getRoute();
			// Next item information
			Block2 block = next.getBlock();
			TrackSide base = next.getTrackSide();
			// A location facing both sides in a block of a locked type takes the side by which it
			// is entered from the previous block.
			if (base.isBoth() && block.getType2().isLocked()) {
				base = RouteUtils.entrySide(prev.getBlock(), block);
			}
			if (route.isEmpty()) {
				reserveSegment(block, base, TrackRoute.EMPTY, train, shunt);
			} else if (releaseAll(route, shunt)) {
				// Take the route, indicating the train and its side
				if (reserveSegment(block, base, route, train, shunt)) {
					setAccessory(route, occupied);
				}
			} else {
				index = 1;
				// Invalidate the route, but still set the claim
				reserveSegment(block, base, TrackRoute.EMPTY, train, shunt);
			}
			prev = next;
			i++;
		}
		// Once every leg had a route this returns true, also when a releaseAll failed in the
		// second pass.
		return true;
	}

	/**
	 * Claims only for an active train whose locations pass canReserveLocations; results start
	 * empty so every leg is searched anew, and the SET_ACCESSORY_ALWAYS option, not occupied,
	 * decides whether accessories are set.
	 */
	private synchronized boolean reserveLocationsOf(Train2 train, BlockLocation start, ImmutableList list, boolean shunt,
			boolean occupied) {
		if (train != null && train.isActive() && canReserveLocations(start, list, train, occupied)) {
			PathResult[] results = new PathResult[list.size()];
			return reserveLocations(train, start, list, shunt, isEnabled(ControlOption.SET_ACCESSORY_ALWAYS), results);
		}
		return false;
	}

	/**
	 * Returns null when the whole list was claimed at once. Otherwise returns a TrainRoute that
	 * waits on its source block and every path block until a later check activates it, taking the
	 * results array with any legs already found. attach is called only when the locations passed
	 * canReserveLocations but reserveLocations still failed.
	 */
	public synchronized Routed reserveRoute(Train2 train, BlockFacing facing, List list, boolean shunt, boolean occupied,
			boolean immediate, WaitListener callback) {
		PathResult[] results = new PathResult[list.size()];
		boolean reservable = canReserveLocations(facing, list, train, occupied);
		if (reservable && reserveLocations(train, facing, list, shunt, immediate, results)) {
			return null;
		}
		// Copy the list
		ImmutableList copy = ImmutableList.copyOfList(list);
		TrainRoute route = new TrainRoute(this, train, facing, copy, shunt, occupied, immediate, results, callback);
		addReservation(route);
		if (reservable) {
			route.attach();
		}
		return route;
	}

	// From explicit feedback revealed at block.
	public synchronized void setTrainBag(Block2 block, ActiveTrainSet trains) {
		if (block == null) {
			return;
		}
		// Both loops run before the new set is stored at the end, so getTrainBag still yields the
		// old set here. The first loop handles trains that left the block: their claim here is
		// cleared, and a pending one whose control block holds it in a non-pending state is placed
		// there again with that direction and a NaN position.
		ActiveTrainSet oldTrains = block.getTrainBag();
		int oldCount = oldTrains.count();
		for (int i = 0; i < oldCount; i++) {
			TrainState state = oldTrains.getAt(i);
			Train2 train = state.getTrain();
			// The train is gone.
			if (!trains.containsTrain(train)) {
				clearBlockReservation(block, train);
				if (state.isPending()) {
					Block2 other = train.getBlockReservation().getControl();
					if (other != null && other != block) {
						TrainState otherState = other.getTrainBag().findTrain(train);
						if (otherState != null && !otherState.isPending()) {
							other.addEntry(current -> {
								return current.place(otherState.getTrain(), otherState.getDirection(), Double.NaN, null);
							});
						}
					}
				}
			}
		}
		// A pending train that is the new set's active state, or that was not in the old set,
		// keeps only this block: its claims on all other blocks are cleared in reverse order.
		int count = trains.count();
		for (int i = 0; i < count; i++) {
			TrainState state = trains.getAt(i);
			Train2 train = state.getTrain();
			if (state.isPending() && (trains.getActive() == state || !oldTrains.containsTrain(train))) {
				// Remove all others than the reservation basis
				train.getBlockReservation().forEachInReverse(other -> {
					if (other != block) {
						clearBlockReservation(other, train);
					}
				});
			}
		}
		block.setTrainBag(trains);
	}

	/**
	 * With a train, every claim other than block is cleared and, when block is not null, the train
	 * is placed there facing side with a NaN position. Direction.valueOf(side.name()) throws
	 * IllegalArgumentException if Direction has no constant of that name; the SET_TO case of
	 * handleRouteEvent passes a specific side or one named after a Direction. Without a train,
	 * every train in block loses its claim there, and pending ones are placed again in their
	 * control block as in setTrainBag.
	 */
	public synchronized void reserveRouteFrom(Block2 block, Train2 train, TrackSide side) {
		if (train != null) {
			train.getBlockReservation().forEachInReverse(other -> {
				if (other != block) {
					clearBlockReservation(other, train);
				}
			});
			if (block != null) {
				block.addEntry(trains -> trains.place(train, Direction.valueOf(side.name()), Double.NaN, null));
			}
		} else if (block != null) {
			block.getTrainBag().forEachTrain((Consumer<TrainState>) state -> {
				Train2 train2 = state.getTrain();
				clearBlockReservation(block, train2);
				if (state.isPending()) {
					Block2 other = train2.getBlockReservation().getControl();
					if (other != null && other != block) {
						TrainState otherState = other.getTrainBag().findTrain(train2);
						if (otherState != null && !otherState.isPending()) {
							other.addEntry(current -> {
								return current.place(otherState.getTrain(), otherState.getDirection(), Double.NaN, null);
							});
						}
					}
				}
			});
		}
	}

	// Try to claim a route for a train
	public void reserveRouteFromTrain(Train2 train, Block2 block, TrackSide side) {
		// Only for an active train holding some claim. When blocks are already reserved, nothing
		// happens if block has no neighbour on side or that neighbour is already reserved;
		// otherwise the reserved blocks after block are cleared first. The step itself is always
		// taken as shunting.
		if (train != null && train.isActive()) {
			LayoutBlockReservation reservation = train.getBlockReservation();
			if (reservation.isNone()) {
				return;
			}
			if (reservation.hasReserved()) {
				ImmutableList reserved = reservation.getReserved();
				Block2 next = TrainHelper.getNeighbour(block, side);
				if (next == null || reserved.contains(next)) {
					return;
				}
				// Backup if needed
				releaseBefore(reserved, train, block);
			}
			reserveAt(train, block, side, true);
		}
	}

	// Claim a route partially for some train in a specific direction.
	public void reserveTowards(Block2 from, Block2 to) {
		// Only the block's active train state is extended; without one nothing happens.
		TrainState state = from.getTrainBag().getActive();
		if (state != null) {
			reserveAlong(state, from, to);
		}
	}

	// Try to continue this part from some point towards some other
	public void setReversed(Block2 block, boolean forward) {
		// Cannot reserve within a block that has trains
		ActiveTrainSet trains = block.getTrainBag();
		if (!trains.isFree()) {
			return;
		}
		// forward tries the signal point on the NEXT side first and falls back to PREV; otherwise
		// PREV is tried first.
		TrackSide side = forward ? TrackSide.NEXT : TrackSide.PREV;
		if (!reserveFromEntry(TrainHelper.getPointOfSignal(block, side), block)) {
			reserveFromEntry(TrainHelper.getPointOfSignal(block, side.opposite()), block);
		}
	}

	/**
	 * Succeeds when the block behind the entry node has, at the entry's side, a train whose
	 * reservation tail is that block and whose neighbour in its direction is block; the path from
	 * there towards block is then claimed. The part is cast to Block2, and a null entry or part
	 * gives false.
	 */
	private boolean reserveFromEntry(GroupNode entry, Block2 block) {
		if (entry == null) {
			return false;
		}
		Block2 other = (Block2) entry.getPart();
		if (other == null) {
			return false;
		}
		ActiveTrainSet trains = other.getTrainBag();
		TrainState state = trains.getEnd(entry.getSide());
		if (state != null && other == state.getTrain().getBlockReservation().getTail()
				&& TrainHelper.getNeighbour(other, state.getDirection()) == block) {
			reserveAlong(state, other, block);
			return true;
		}
		return false;
	}

	// Determine if the reservation chain matches, before calling reserveLocations
	private boolean reserveBetween(Train2 train, Block2 from, Block2 to) {
		// Applies only when the train is the end state of from in its own direction and from is
		// the tail of its reservation; the path towards to is then claimed.
		if (from == null) {
			return false;
		}
		// Only if trains end at this point
		ActiveTrainSet trains = from.getTrainBag();
		TrainState state = trains.findTrain(train);
		if (state != null && trains.getEnd(state.getDirection()) == state
				&& from == train.getBlockReservation().getTail()) {
			reserveAlong(state, from, to);
			return true;
		}
		return false;
	}

	/**
	 * Non-shunting trains pass occupied as true, which makes canReserveLocations refuse any block
	 * that already holds trains; shunting trains may enter one. The target accepts either side of
	 * to, and PathFinder3 starts from the train's current direction.
	 */
	private void reserveAlong(TrainState state, Block2 from, Block2 to) {
		Train2 train = state.getTrain();
		boolean shunt = train.getMode().isShunting();
		BlockFacing facing = new BlockFacing(from, state.getDirection());
		reserveLocationsOf(train, facing, PathFinder3.findRoute(facing, new BlockFacing(to, TrackSide.BOTH), train, shunt),
				shunt, !shunt);
	}

	// A new facing block has come, so add the next elements
	private void reserveFromRoute(Train2 train) {
		// Extends from the tail block only when the train is the end state there on the side of
		// its direction. The shunt flag comes from the train's action while it is holding,
		// otherwise from its mode; a holding shunt action reserves as shunting even if the mode is
		// not.
		if (train != null && train.isActive()) {
			Block2 block = train.getBlockReservation().getTail();
			if (block != null) {
				ActiveTrainSet trains = block.getTrainBag();
				TrainState state = trains.findTrain(train);
				if (state != null) {
					TrackSide side = TrackSide.valueOf(state.getDirection().name());
					if (trains.getEnd(side) == state) {
						TrainPhase action = state.getAction();
						reserveAt(train, block, side,
								action.isHolding() ? action.isShunt() : train.getMode().isShunting());
					}
				}
			}
		}
	}

	/**
	 * Works at the other end from reserveFromRoute: in the last released block the train must be
	 * the end state on the side opposite its direction. The neighbour behind must exist, have no
	 * active train and lead back to block in the reverse direction; the claim then runs from that
	 * neighbour towards block.
	 */
	private void reserveBackwards(Train2 train) {
		Block2 block = train.getBlockReservation().getLastRelease();
		if (block == null) {
			return;
		}
		ActiveTrainSet trains = block.getTrainBag();
		TrainState state = trains.findTrain(train);
		if (state == null) {
			return;
		}
		TrackSide side = TrackSide.valueOf(state.getDirection().name());
		TrackSide opposite = side.opposite();
		if (trains.getEnd(opposite) == state) {
			Block2 next = TrainHelper.getNeighbour(block, opposite);
			if (next != null && !next.getTrainBag().hasActive()) {
				TrackSide back = TrainHelper.getReverseDirection(block, opposite, next);
				if (TrainHelper.getNeighbour(next, back) == block) {
					// We continue reservation from that point
					reserveDirected(train, next, back, block, side);
				}
			}
		}
	}

	/**
	 * Like setReversed, but looks for a train whose last released block is behind the entry, and
	 * skips only blocks with an active train. back tries PREV first, otherwise NEXT.
	 */
	public void setEnabled(Block2 block, boolean back) {
		if (block.getTrainBag().hasActive()) {
			return;
		}
		TrackSide side = back ? TrackSide.PREV : TrackSide.NEXT;
		if (!reserveFromEntryOpposite(TrainHelper.getPointOfSignal(block, side), block, side)) {
			TrackSide opposite = side.opposite();
			reserveFromEntryOpposite(TrainHelper.getPointOfSignal(block, opposite), block, opposite);
		}
	}

	/**
	 * The train at the entry's side must have other as its last released block and block directly
	 * behind it; reserveDirected then links block, at side, to other at the side named after the
	 * train's direction.
	 */
	private boolean reserveFromEntryOpposite(GroupNode entry, Block2 block, TrackSide side) {
		if (entry == null) {
			return false;
		}
		Block2 other = (Block2) entry.getPart();
		if (other == null) {
			return false;
		}
		ActiveTrainSet trains = other.getTrainBag();
		TrainState state = trains.getEnd(entry.getSide());
		if (state != null) {
			Train2 train = state.getTrain();
			if (other == train.getBlockReservation().getLastRelease()
					&& TrainHelper.getNeighbour(other, state.getDirection().reverse()) == block) {
				return reserveDirected(train, block, side, other, TrackSide.valueOf(state.getDirection().name()));
			}
		}
		return false;
	}

	/**
	 * A direct result needs no route; otherwise reserveResult must succeed as a non-shunt move
	 * with occupied false. In either case the returned value is that of addReleasing on from.
	 */
	private synchronized boolean reserveDirected(Train2 train, Block2 from, TrackSide fromSide, Block2 to,
			TrackSide toSide) {
		PathResult result = PathResult.resolve(from, fromSide, to, toSide);
		if (result.isDirect() || reserveResult(train, to, result, false, false)) {
			if (addReleasing(from, fromSide, train)) {
				return true;
			}
		}
		return false;
	}

	public void handleRouteEvent(Train2 train, BlockChangeType change, Block2 block, TrackSide side) {
		LayoutBlockReservation reservation = train.getBlockReservation();
		switch (change) {
		case ADD_RESERVATION:
			// A block not yet in the reservation is reached from the tail, but only when the train
			// already holds some claim; a null or already contained block instead extends from the
			// tail to its neighbour.
			if (block != null && !reservation.contains(block)) {
				if (!reservation.isNone()) {
					// Try to get to the new block
					reserveBetween(train, reservation.getTail(), block);
				}
			} else {
				// Continue from tail block towards neighbor
				reserveFromRoute(train);
			}
			break;
		case ADD_RELEASE:
			// The release only grows backwards for a null block or one the reservation already
			// contains.
			if (block == null || reservation.contains(block)) {
				reserveBackwards(train);
			}
			break;
		case REMOVE_RESERVATION:
			if (reservation.hasReserved()) {
				ImmutableList reserved = reservation.getReserved();
				// A null block drops only the last reserved block; otherwise every reserved block
				// after block is cleared.
				if (block == null) {
					clearBlockReservation((Block2) reserved.getLast(), train);
				} else {
					// Explicitly mark, and backup if needed
					releaseBefore(reserved, train, block);
				}
			}
			break;
		case REMOVE_RELEASE:
			if (reservation.hasRelease()) {
				ImmutableList released = reservation.getRelease();
				if (block == null) {
					clearBlockReservation((Block2) released.getLast(), train);
				} else {
					// Explicitly mark, and backup if needed
					releaseBefore(released, train, block);
				}
			}
			break;
		case REMOVE_BLOCK:
			// Clears one block: the tail if any is reserved, else the last released block, else
			// the control block.
			if (reservation.hasReserved()) {
				clearBlockReservation(reservation.getTail(), train);
			} else if (reservation.hasRelease()) {
				clearBlockReservation(reservation.getLastRelease(), train);
			} else if (!reservation.isNone()) {
				clearBlockReservation(reservation.getControl(), train);
			}
			// Otherwise, there is nothing here
			break;
		case SET_TO:
			// A side that is not specific is replaced by the side named after the train's default
			// direction.
			reserveRouteFrom(block, train, side.isSpecific() ? side : TrackSide.valueOf(TrainHelper.getDefaultDirection(train).name()));
			break;
		}
	}

	/**
	 * Null slots, legs not yet computed, are skipped.
	 */
	ImmutableSet collectReservedRoutes(PathResult[] results) {
		accumulator.clear();
		for (PathResult result : results) {
			if (result != null) {
				result.collectItems(accumulator);
			}
		}
		return accumulator.build();
	}

	/**
	 * Returns at once when the train is not in the block's set. Otherwise the function removes it,
	 * and when nothing is left and the block is not occupied, ZOMBIE is stored in place of the
	 * empty set.
	 */
	public void clearBlockReservation(Block2 block, Train2 train) {
		// Clear just the reservation of the given train
		if (block.getTrainBag().findTrain(train) == null) {
			// The train is not there
			return;
		}
		synchronized (this) {
			block.addEntry(trains -> {
				ActiveTrainSet remaining = trains.removeTrain(train);
				if (remaining.isFree() && !block.isOccupied()) {
					return ActiveTrainSet.ZOMBIE;
				}
				return remaining;
			});
		}
	}

	/**
	 * Steps one block from block towards side. Nothing happens when the neighbour is missing,
	 * closed or already holds the train, or holds trains while the move is not shunting or it has
	 * no shunt distance. The entry side must be specific, and a non-shunting move may not enter a
	 * single-direction block from its previous side. A direct path just claims the neighbour; a
	 * path with a route also needs releaseAll, and if the claim then fails the route is unlocked
	 * again.
	 */
	private synchronized void reserveAt(Train2 train, Block2 block, TrackSide side, boolean shunt) {
		Block2 next = TrainHelper.getNeighbour(block, side);
		if (next == null || !TrainHelper.isOpenForTravel(next)) {
			return;
		}
		ActiveTrainSet nextTrains = next.getTrainBag();
		if (nextTrains.findTrain(train) != null) {
			return;
		}
		if (!nextTrains.isFree() && (!shunt || Float.isNaN(next.getShuntDistance()))) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info("Cannot reserve: " + block.getName() + " -> " + next.getName());
			}
			return;
		}
		Node reference = side.isPrevious() ? block.getNextRoute() : block.getPrevRoute();
		TrackSide nextSide = TrackSide.valueOf(TrainHelper.getEntryDirection(reference, next).reverse().name());
		if (!nextSide.isSpecific() || (!shunt && nextSide.isPrevious() && next.getDirection().isSingle())) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info("Not allowed to reserve: " + block.getName() + " -> " + next.getName());
			}
			return;
		}
		PathResult result = PathResult.resolve(block, side, next, nextSide);
		if (result.isNone()) {
			if (LOGGER.isLoggable(Level.INFO)) {
				LOGGER.info(
						"Cannot find matching track route items from " + block.getName() + " to " + next.getName());
			}
			return;
		}
		if (result.isDirect()) {
			addRouteOrShunt(next, nextSide, train, shunt);
		} else if (result.hasRoute()) {
			TrackRoute route = result.getRoute();
			if (releaseAll(route, shunt)) {
				if (reserveSegment(next, nextSide, route, train, shunt)) {
					setAccessoryAlways(route);
				} else {
					unlockAll(route);
				}
			}
		}
	}

	/**
	 * Clears the train's claim on list entries from the last backwards, stopping before block.
	 * Example: list [A, B, C, D] with block B clears D, then C. If block is not in the list every
	 * entry is cleared.
	 */
	private void releaseBefore(ImmutableList list, Train2 train, Block2 block) {
		int size = list.size();
		if (size == 0) {
			return;
		}
		for (int i = size - 1; i >= 0; i--) {
			Block2 other = (Block2) list.get(i);
			if (other == block) {
				break;
			}
			clearBlockReservation(other, train);
		}
	}

	/**
	 * Checks a planned move without changing anything. The first location must lie beside the
	 * train's own block on a side that is not blocked, with the train at that end if the block
	 * holds trains. Each later location needs the block before it to be free, so only the last
	 * listed block may hold trains, and only under the conditions checked below.
	 */
	public synchronized boolean canReserveLocations(BlockLocation start, List list, Train2 train, boolean occupied) {
		Block2 block = start.getBlock();
		// No result when the entry block is locked
		if (isDriving() || list.isEmpty() || !TrainHelper.isOpenForTravel(block)) {
			return false;
		}
		BlockLocation prev = null;
		ActiveTrainSet trains = block.getTrainBag();
		int index = 0;
		for (BlockLocation next : (List<BlockLocation>) list) {
			// Block within the route forbidden ?
			Block2 nextBlock = next.getBlock();
			if (!TrainHelper.isOpenForTravel(nextBlock)) {
				return false;
			}
			ActiveTrainSet nextTrains = nextBlock.getTrainBag();
			if (!nextTrains.isFree()) {
				// An occupied block is refused when occupied is set, the train is already there,
				// the block has no shunt distance or its trains are held at a signal; a locomotive
				// is also refused if any train there is held at a signal.
				if (occupied || nextTrains.containsTrain(train) || Float.isNaN(nextBlock.getShuntDistance())
						|| nextTrains.isHeldAtSignal()) {
					return false;
				}
				if (LocoUtils.isLocomotive(train) && nextTrains.hasAnyHeldAtSignal()) {
					return false;
				}
				TrackSide side = next.getTrackSide();
				if (!TrainHelper.getSideData(nextBlock, side).isClear()) {
					// Wrong side entry
					return false;
				}
				// The train at the far end, seen from the entry side, must have a position and
				// must not be locked.
				TrainState state = nextTrains.getEnd(side.opposite());
				if (state != null && (!state.hasPosition() || state.getTrain().getLockState().isLocked())) {
					return false;
				}
			}
			if (prev == null) {
				TrainState state = trains.findTrain(train);
				if (state == null) {
					// We are not at the path, so we cannot get anywhere
					return false;
				}
				TrackSide side = TrainHelper.getDirectionBetween(block, nextBlock, next.getTrackSide());
				if (TrainHelper.getSideData(block, side).isBlocked()) {
					return false;
				}
				// Is train aligned for movement?
				if (trains.hasTrains() && trains.getEnd(side) != state) {
					return false;
				}
			} else {
				if (!trains.isFree() || TrainHelper.getSideData(prev.getBlock(), prev.getSide()).isBlocked()) {
					return false;
				}
				// Again, a short-range circling test
				if (prev.getBlock() == nextBlock) {
					return false;
				}
			}
			// Does this look like a small corner?
			for (int j = 0, limit = index - 1; j < limit; j++) {
				// Catches a return to a block from two or more steps back; limit = index - 1
				// leaves out the location just before, which the prev test covers. Example: at
				// index 3 entries 0 and 1 are compared; at index 0 or 1 nothing is.
				if (((BlockLocation) list.get(j)).getBlock() == nextBlock) {
					return false;
				}
			}
			// Move on
			prev = next;
			trains = nextTrains;
			index++;
		}
		return true;
	}

	/**
	 * Claims block for the train facing side, as shunt or route, and returns the result of
	 * addEntry.
	 */
	private static boolean reserveSegment(Block2 block, TrackSide side, TrackRoute route, Train2 train, boolean shunt) {
		if (shunt) {
			return block.addEntry(trains -> trains.addShuntWith(train, Direction.valueOf(side.name()), route));
		}
		return block.addEntry(trains -> trains.addRouteWith(train, Direction.valueOf(side.name()), route));
	}

	private static boolean addRouteOrShunt(Block2 block, TrackSide side, Train2 train, boolean shunt) {
		return shunt ? addShuntIfOpen(block, side, train) : addRouteIfOpen(block, side, train);
	}

	/**
	 * Openness is checked again inside the function, so a block that closed in the meantime keeps
	 * its set unchanged.
	 */
	private static boolean addRouteIfOpen(Block2 block, TrackSide side, Train2 train) {
		return block.addEntry(trains -> {
			return TrainHelper.isOpenForTravel(block) ? trains.addRoute(train, Direction.valueOf(side.name())) : trains;
		});
	}

	private static boolean addShuntIfOpen(Block2 block, TrackSide side, Train2 train) {
		return block.addEntry(trains -> {
			return TrainHelper.isOpenForTravel(block) ? trains.addShunt(train, Direction.valueOf(side.name())) : trains;
		});
	}

	/**
	 * Leaves the set unchanged when the block already has an active train.
	 */
	private static boolean addReleasing(Block2 block, TrackSide side, Train2 train) {
		return block.addEntry(trains -> {
			return trains.hasActive() ? trains : trains.addReleasing(train, Direction.valueOf(side.name()));
		});
	}

	private static boolean updateRoutes(Block2 block, Train2 train, TrackRoute route) {
		return block.addEntry(trains -> trains.updateRoutes(train, route));
	}
}
