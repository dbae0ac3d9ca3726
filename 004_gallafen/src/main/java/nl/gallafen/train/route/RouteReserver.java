/*
 * Reserves and releases layout blocks for a Locomotive2. Each block's state is stored as a
 * LocationReservation side info together with an occupancy rule, and the RouteTrack items between
 * blocks are reserved as well. Checked reservation first parses every step's item chain and
 * verifies that it is free, and only then reserves. reserveNext, reserveFirst, reserveLast and the
 * neighbour methods extend or trail a reservation one block at a time. Locking is on the instance,
 * but several of these stepping methods take no lock themselves.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ItemList;
import nl.gallafen.train.events.ControlListener;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.ExtendedOccupiedRule;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteItemsListener;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.ClearRelayRule;
import nl.gallafen.train.model.OccupiedRule;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.layout.RouteHelper;

/**
 * Manages reservations of blocks along signal routes and of their track route items.
 */
public final class RouteReserver {
	private static final Logger logger = Logger.getLogger(RouteReserver.class.getName());
	
	public final void setRoute(LayoutBlock signal, Locomotive2 block) {
		setRoute(signal, block, LayoutUtils.getTurnDirection(block));
	}
	
	/**
	 * With a locomotive, every block in its reservation except signal is cleared, and signal is
	 * then marked used in the given direction. With a null locomotive, signal is deregistered and
	 * cleared for the locomotive its side info names. If both are null, nothing happens.
	 */
	public synchronized void setRoute(LayoutBlock signal, Locomotive2 block, Direction direction) {
		if (block != null) {
			for (LayoutBlock turnout: (Iterable<LayoutBlock>) block.getReservation()) {
				if (turnout != signal) {
					clearItem(turnout, block);
				}
			}
			
			if (signal != null) {
				signal.setSideInfo(LocationReservation.forUsed(block, direction));
			}
		} else if (signal != null) {	//deregister
			LocationReservation state = signal.getSideInfo();
			Locomotive2 location = state.getLocation();
			clearItem(signal, location);
			
			//mark the head item of the block as used again
			if (state.isOccupied()) {
				// The reservation's control block is marked used again only if it differs from
				// signal and its side info still names the same locomotive. This leaves other
				// locomotives' blocks untouched.
				LayoutBlock head = location.getReservation().getControl();
				if ((head != null) && (head != signal)) {
					LocationReservation next = head.getSideInfo();
					if (next.getLocation() == location) {
						head.setSideInfo(next.use());
					}
				}
			}
		}
	}
	
	/**
	 * Requires every step's block to be ready and to have free side info. An empty route returns
	 * false, so callers reserve nothing for it.
	 */
	private boolean allReadyFree(Collection route, Locomotive2 block) {
		if (route.isEmpty()) {
			return false;
		}
		
		for (BlockPosition step: (Collection<BlockPosition>) route) {
			LayoutBlock nextSignal = step.getBlock();
			if (!nextSignal.isReady()) {
				return false;
			}
			
			LocationReservation sideInfo = nextSignal.getSideInfo();
			if (!sideInfo.isFree()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Reserve the blocks of a route between signals, without checking its track route items.
	 */
	public synchronized boolean reserveRoute(LayoutBlock from, Collection route) {
		// Fails before changing any state when from has no locomotive or any target is busy.
		// Otherwise each block is reserved in route order with a plain OccupiedRule.
		Locomotive2 block = from.getControl();
		if ((block == null) || (!allReadyFree(route, block))) {
			return false;
		}
		
		LayoutBlock previous = from;
		for (BlockPosition step: (Collection<BlockPosition>) route) {
			LayoutBlock nextSignal = step.getBlock();
			Direction direction = step.getDirection();
			//resolve an undetermined direction from the previous item
			if (direction.isBoth() && nextSignal.getType().isLocked()) {
				direction = RouteHelper.getDirectionBetween(previous, nextSignal);
			}
			
			reserveItem(nextSignal, direction, block);
			previous = nextSignal;
		}
		
		return true;
	}
	
	/**
	 * Reserves the blocks of a path, with the track route items between them.
	 */
	public boolean reserve(LayoutBlock from, ImmutableList path) {
		return reserveRouteChecked(from, path);
	}

	/**
	 * Register a route and set signal listener that (un)register item chains.
	 */
	public synchronized boolean reserveRouteChecked(LayoutBlock from, Collection route) {
		Locomotive2 block = from.getControl();
		if ((block == null) || (!allReadyFree(route, block))) {
			return false;
		}
		
		// First pass: every step's chain is parsed and checked before anything is reserved, so a
		// missing or busy chain fails the whole route without side effects.
		List chains = ItemList.create();
		
		LayoutBlock previous = from;
		for (BlockPosition step: (Collection<BlockPosition>) route) {
			//Check whether the track route items are free
			Direction fromMode = previous.getTargetMode();
			LayoutBlock nextSignal = step.getBlock();
		
			List chain = ControlListParser.parseRoute(previous, fromMode, nextSignal, step.getDirection());
			if ((chain == null) || (!allFree(chain))) {
				return false;
			}
			
			chains.add(chain);
			previous = nextSignal;
		}
		
		// Second pass: walks the route and chains in lockstep. The first pass stored exactly one
		// chain per step, in the same order.
		Iterator iterator = chains.iterator();
		previous = from;
		for (BlockPosition step: (Collection<BlockPosition>) route) {
			LayoutBlock nextSignal = step.getBlock();
			Direction direction = step.getDirection();
			List chain = (List) iterator.next();
			//resolve an undetermined direction from the previous item
			if (direction.isBoth() && nextSignal.getType().isLocked()) {
				direction = RouteHelper.getDirectionBetween(previous, nextSignal);
			}
			
			// A step with no track items gets a plain reservation. Otherwise its items are
			// reserved and a ReserveListener is attached that hands them on when the block is
			// entered.
			if (chain.isEmpty()) {
				reserveItem(nextSignal, direction, block);
			} else if (reserveAll(chain)) {
				nextSignal.setSideInfoAndMode(LocationReservation.forReserved(block, direction), new ReserveListener(this, chain));
			} else {
				// Earlier steps of this pass are released before this return is taken.
				logger.warning("Failed to reserve checked track route items");
				// Rollback of the steps before the failing one. Example: a failure at the third
				// step releases chains one and two and clears their blocks, while reserveAll has
				// already released the third chain's partial items.
				Iterator undo = chains.iterator();
				for (BlockPosition done: (Collection<BlockPosition>) route) {
					if (done == step) {
						break;
					}
					releaseAll((List) undo.next());
					clearItem(done.getBlock(), block);
				}
				return false;
			}
			
			previous = nextSignal;
		}
		
		return true;
	}

	public synchronized void reserveItem(LayoutBlock item, Direction direction, Locomotive2 block) {
		item.setSideInfoAndMode(LocationReservation.forReserved(block, direction), new OccupiedRule());
	}
	
	public synchronized void releaseItem(LayoutBlock item, Direction direction, Locomotive2 block) {
		item.setSideInfoAndMode(LocationReservation.forReleasing(block, direction), new ExtendedOccupiedRule());
	}
	
	/**
	 * Walks backwards from the last element, clearing blocks until exclusive is met; exclusive and
	 * everything before it are kept. Example: [A,B,C,D] with exclusive B clears D, then C. If
	 * exclusive is absent, every block is cleared.
	 */
	public synchronized void releaseRouteUpTo(ImmutableList route, Locomotive2 block, LayoutBlock exclusive) {
		if (route.isEmpty()) {
			return;
		}
		
		ListIterator iterator = route.listIterator(route.size());
		while (iterator.hasPrevious()) {
			LayoutBlock item = (LayoutBlock) iterator.previous();
			if (item == exclusive) {
				break;
			} else {
				clearItem(item, block);
			}
		}
	}
	
	/**
	 * A block with a clear path, according to LayoutUtils, becomes usedState and otherwise
	 * freeState. Either way its rule is replaced by a ClearRelayRule for the locomotive.
	 */
	public synchronized void clearItem(LayoutBlock item, Locomotive2 block) {
		item.setSideInfoAndMode(LayoutUtils.hasClearPath(item)?
				LocationReservation.usedState:LocationReservation.freeState, new ClearRelayRule(block));
	}
	
	/**
	 * Extends the locomotive's reservation on signal by one neighbour. It returns quietly when
	 * there is no locomotive or no neighbour, when the neighbour is already reserved by this
	 * locomotive or is not free, when the entry direction is unset or is prev into a
	 * single-elapsed block, or when no chain matches.
	 */
	public synchronized void reserveNext(LayoutBlock signal, Direction direction) {
		Locomotive2 block = signal.getSideInfo().getLocation();
		if (block == null) {
			return;
		}
		
		LayoutBlock nextSignal = LayoutUtils.getNeighbour(signal, direction);
		if (nextSignal == null) {
			return;
		}
		
		LocationReservation sideInfo = nextSignal.getSideInfo();
		if (sideInfo.isReservedBy(block)) {
			return;	// already reserved
		}
		
		if (!sideInfo.isFree()) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("Cannot reserve: " + signal.getName2() + " -> " + nextSignal.getName2());
			}
			
			return;
		}
		
		// The direction is found from end A when going prev and from end B otherwise, then
		// reversed to give the direction applied to nextSignal.
		Direction next = LayoutUtils.findDirection(direction.isPrev()? signal.getEndA():signal.getEndB(), nextSignal).reverse();
		
		if (!next.isSet() ||
				(next.isPrev() &&
						nextSignal.getElapsed().isSingle())) {
			
			if (logger.isLoggable(Level.INFO)) {
				logger.info("Not allowed to reserve: " + signal.getName2() + " -> " + nextSignal.getName2());
			}
			
			return;
		}
		
		ItemList routeItems = ItemList.create();
		// A null result means no matching chain exists, while an empty routeItems means there are
		// no track items between the two blocks.
		if (ControlListParser.parseRouteInto(signal, direction, nextSignal, next, routeItems) == null) {
			if (logger.isLoggable(Level.INFO)) {
				logger.info("Cannot find matching track route items from " + signal.getName2()+ " to " + nextSignal.getName2());
			}
			
			return;
		}
		
		if (routeItems.isEmpty()) {
			reserveItem(nextSignal, next, block);
		} else if (allFree(routeItems) && reserveAll(routeItems)) {
			setReserved(routeItems, false);
			nextSignal.setSideInfoAndMode(LocationReservation.forReserved(block, next), new ReleaseListener(this, routeItems));
		}
	}
	
	/**
	 * Returns false as soon as any item reports itself reserved. An empty chain returns true.
	 */
	public boolean allFree(Iterable chain) {
		for (RouteTrack item: (Iterable<RouteTrack>) chain) {
			if (item.isReserved()) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Only items that implement RouteItemsListener accept the chain; returns whether it was passed on.
	 */
	boolean addItems(LayoutBlock nextSignal, Collection chain) {
		if (nextSignal instanceof RouteItemsListener) {
			((RouteItemsListener) nextSignal).onItemsChanged(chain);
			return true;
		} else {
			return false;
		}
	}

	void setReserved(Iterable chain, boolean undo) {
		for (RouteTrack item: (Iterable<RouteTrack>) chain) {
			item.apply(undo);
		}
	}
	
	/**
	 * Collects items that are not reserved but are reserved-or-free. An item failing that test is
	 * tolerated only if an item already collected in this call shares its track, compared by
	 * identity. Otherwise the collected items are released and false is returned. An empty chain
	 * returns true.
	 */
	public synchronized boolean reserveAll(Iterable chain) {
		ItemList success = ItemList.create();
		for (RouteTrack item: (Iterable<RouteTrack>) chain) {
			if (!item.isReserved() && item.isReservedOrFree()) {
				success.add(item);
			} else if (!anyMatches(success, item.getTrack())) {
				releaseAll(success);
				return false;
			}
		}
		
		return true;
	}
	
	public synchronized void releaseAll(Iterable chain) {
		for (RouteTrack item: (Iterable<RouteTrack>) chain) {
			item.release();
		}
	}
	
	private boolean anyMatches(Iterable list, Signal search) {
		for (RouteTrack item: (Iterable<RouteTrack>) list) {
			if (item.getTrack() == search) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * The remove case removes the listener from each usable item's track, stopping at the first
	 * item that is not usable. The add case attaches the listener from the first unusable item
	 * onward. On failure, the leading counted items are released and get the listener back.
	 * Example: with remove and A ok, B ok, C busy, A and B are released and re-listened, and the
	 * call returns false.
	 */
	public synchronized boolean tryRoute(Iterable chain, ControlListener listener, boolean remove) {
		int reserved = 0;
		boolean fail = false;
		if (remove) {
			for (RouteTrack target: (Iterable<RouteTrack>) chain) {
				if (target.isReservedOrFree()) {
					target.getTrack().removeListener(listener);
					reserved++;
				} else {
					fail = true;
					break;
				}
			}
		} else {
			for (RouteTrack target: (Iterable<RouteTrack>) chain) {
				if (fail || !target.isReservedOrFree()) {
					fail = true;
					target.getTrack().addListener(listener);
				} else {
					reserved++;
				}
			}
		}
		
		if (!fail) {
			return true;
		} else if (reserved > 0) {
			//roll back the leading items that were counted
			for (RouteTrack target: (Iterable<RouteTrack>) chain) {
				target.release();
				target.getTrack().addListener(listener);
				if (--reserved == 0) {
					break;
				}
			}
		}
		
		return false;
	}
	
	public void reserveFirst(Locomotive2 block) {
		LayoutBlock signal = block.getReservation().getLastReserved();
		if (signal == null) {
			return;
		}
		
		LocationReservation sideInfo = signal.getSideInfo();
		Direction direction = sideInfo.getDirection();
		if (!direction.isAdjacent()) {
			return;
		}
		
		reserveNext(signal, direction);
	}
	
	public void reserveNeighbour(LayoutBlock signal, boolean forward) {
		Direction direction = forward? Direction.NEXT:Direction.PREV;
		if (!reserveFrom(LayoutUtils.getNeighbour(signal, direction), signal)) {
			LayoutBlock trail = LayoutUtils.getNeighbour(signal, direction.reverse());
			reserveFrom(trail, signal);
		}
	}
	
	public boolean reserveFrom(LayoutBlock trail, LayoutBlock signal) {
		if ((trail == null) || (!signal.getSideInfo().isFree())) {
			return false;
		}
		
		Locomotive2 block = trail.getSideInfo().getLocation();
		if ((block != null) && (trail == block.getReservation().getLastReserved())) {
			signal.setLink(trail);
			return true;
		}
		
		return false;
	}
	
	/**
	 * Steps from the locomotive's last released block opposite to its direction. If that neighbour
	 * has no control, is free and leads back to the same block, it is put into the releasing
	 * state.
	 */
	public void reserveLast(Locomotive2 block) {
		LayoutBlock trail = block.getReservation().getLastRelease();
		if (trail == null) {
			return;
		}
		
		LocationReservation sideInfo = trail.getSideInfo();
		Direction trailTail = sideInfo.getDirection();
		if (!trailTail.isAdjacent()) {
			return;
		}
		
		trailTail = trailTail.reverse();
		
		LayoutBlock next = LayoutUtils.getNeighbour(trail, trailTail);
		if ((next != null) && (next.getControl() == null) && next.getSideInfo().isFree()) {
			Direction nextTail = LayoutUtils.resolveDirectionTo(trail, trailTail, next);
			LayoutBlock previous = LayoutUtils.getNeighbour(next, nextTail);
			if (previous == trail) {
				releaseItem(next, nextTail, block);
			}
		}
	}
	
	public void reserveNeighbourBackward(LayoutBlock trail, boolean forward) {
		Direction direction = forward? Direction.PREV:Direction.NEXT;
		if (!reserveChain(LayoutUtils.getNeighbour(trail, direction), trail, direction)) {
			direction = direction.reverse();
			reserveChain(LayoutUtils.getNeighbour(trail, direction), trail, direction);
		}
	}
	
	/**
	 * Succeeds only when trail has no locomotive, previous is its locomotive's last released
	 * block, and trail is previous's neighbour opposite its direction. In that case trail becomes
	 * releasing.
	 */
	private boolean reserveChain(LayoutBlock previous, LayoutBlock trail, Direction direction) {
		if ((previous == null) || (trail.getSideInfo().getLocation() != null)) {
			return false;
		}
	
		LocationReservation sideInfo = previous.getSideInfo();
		Locomotive2 block = sideInfo.getLocation();
		if (block == null) {
			return false;
		} else if (previous == block.getReservation().getLastRelease()) {
			LayoutBlock neighbour = LayoutUtils.getNeighbour(previous, sideInfo.getDirection().reverse());
			if ((neighbour != null) && (neighbour == trail)) {
				releaseItem(trail, direction, block);

				return true;
			}
		}
		
		return false;
	}
	
}
