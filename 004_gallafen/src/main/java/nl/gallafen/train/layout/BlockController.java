/*
 * Tracks one block of a model railway layout and steers the signals beside it and the loco inside
 * it. Sensor reports enter through onFeedbackTriggered, which fixes the reservation, records where
 * the loco entered (entryMove) and plans entry, brake and stop actions; scheduleAction turns each
 * into a PositionCheck in movementQueue, and the task it runs ends in applySpeed. Signal aspects
 * flow updateSides → updateSignalFor → computeSignalAspect → requestAspect → setSignalPair →
 * applySignalAspects, and neighbour changes re-enter through onNeighborOccupied and
 * onNeighborChanged. Route items are freed through releaseWithDistance → releaseUpTo →
 * setVisible/formatState → scheduleRelease, and run later on the section scheduler via
 * notifyReleased. The running flag decides whether computed aspects reach physical signals, so
 * disableAndUpdate must run before enableSignals.
 */
package nl.gallafen.train.layout;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.HashSets;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;
import nl.gallafen.train.model.Acceleration;
import nl.gallafen.train.model.BlockInfo;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.BlockType;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FeedbackEntry;
import nl.gallafen.train.model.Feedbacks;
import nl.gallafen.train.model.RouteItemsListener;
import nl.gallafen.train.model.JunctionRule;
import nl.gallafen.train.model.Layout;
import nl.gallafen.train.model.ClearRelayRule;
import nl.gallafen.train.model.LocoAddress;
import nl.gallafen.train.model.LocomotiveTarget;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Movement;
import nl.gallafen.train.model.OutputPolarity;
import nl.gallafen.train.model.Platform;
import nl.gallafen.train.model.Property;
import nl.gallafen.train.model.PropertyKey2;
import nl.gallafen.train.model.OccupiedRule;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteTrack;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.model.ObjectRef;
import nl.gallafen.train.model.ExtendedOccupiedRule;
import nl.gallafen.train.model.Signal;
import nl.gallafen.train.model.SignalAspect2;
import nl.gallafen.train.model.SignalRules;
import nl.gallafen.train.model.SignalState;
import nl.gallafen.train.model.SymbolKind;
import nl.gallafen.train.model.SpeedControl;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Speeds;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TransitionTable;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.layout.RouteHelper;
import nl.gallafen.train.layout.RouteSearch;
import nl.gallafen.train.layout.TrackElement;
import nl.gallafen.train.layout.TrainSpeeds;
import nl.gallafen.train.model.TrackEnd;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.TrackSection;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.layout.BlockAspect;
import nl.gallafen.train.layout.BlockEntry;
import nl.gallafen.train.layout.BlockEventHandler;
import nl.gallafen.train.layout.BlockTimerTask;
import nl.gallafen.train.layout.ChangeCallback;
import nl.gallafen.train.layout.CheckQueue;
import nl.gallafen.train.layout.DeferredCheckTask;
import nl.gallafen.train.layout.ModuleStateListener;
import nl.gallafen.train.layout.OccupancyEventAdapter;
import nl.gallafen.train.layout.PositionCheck;
import nl.gallafen.train.layout.RouteOccupancy;
import nl.gallafen.train.layout.SwitchListener;

public final class BlockController extends TrackElement implements RouteItemsListener {

	private static Logger logger = Logger.getLogger(BlockController.class.getName());
	/**
	 * Base delay in ms. getReleaseDelay adds the signals' switch delay to it before a loco
	 * starting from standstill gets its new speed.
	 */
	private static final int DEFAULT_DELAY_MS = 1500;
	/**
	 * Delay in ms for a release of route items that was put off and then runs once the loco has
	 * stopped (onLocStopped).
	 */
	private static final int SHORT_DELAY_MS = 1000;

	/**
	 * While false, aspects are still computed and stored as locks but are not written to signals,
	 * and type or side changes do not recompute neighbours; volatile so a change made on one
	 * thread is seen by others.
	 */
	private volatile boolean running;

	/**
	 * Last state requested for the main signal of each side. applySignal stores it before sending,
	 * and onManualSignalChange ignores a reported state equal to it, so reports of this block's
	 * own requests do not trigger a new aspect.
	 */
	private final AtomicReference<Object> nextSignalState = new AtomicReference<Object>(SignalAspect2.NONE);
	private final AtomicReference<Object> prevSignalState = new AtomicReference<Object>(SignalAspect2.NONE);
	/**
	 * Same memory for the B signal of a side, used only when that side also has a C signal.
	 */
	private final AtomicReference<Object> nextSecondSignalState = new AtomicReference<Object>(
			SignalAspect2.NONE);
	private final AtomicReference<Object> prevSecondSignalState = new AtomicReference<Object>(
			SignalAspect2.NONE);
	/**
	 * Direction of the loco last seen in this block; updateLocState compares it with the loco's
	 * current direction to detect a reversal.
	 */
	private final AtomicReference<TrainDirection> blockState = new AtomicReference<TrainDirection>(TrainDirection.NONE);
	/**
	 * Furthest action already scheduled; scheduleAction refuses any action that is not after it.
	 * setAction resets it together with currentAction.
	 */
	private final AtomicReference<BlockAspect> pendingAction = new AtomicReference<BlockAspect>(BlockAspect.NONE);
	/**
	 * Action last set through setAction. setSignalPair passes it to applySpeed, and
	 * checkBrakeRelease reads it to tell whether a stop was reached.
	 */
	private final AtomicReference<BlockAspect> currentAction = new AtomicReference<BlockAspect>(BlockAspect.NONE);

	/**
	 * Loco position and latency correction recorded when it entered at a feedback. Brake planning
	 * and getDistanceToLoc measure from its corrected position, and stay inactive while it is
	 * null.
	 */
	private final AtomicReference<BlockEntry> entryMove = new AtomicReference<BlockEntry>();
	/**
	 * Set by markBrakeCheck. Cleared when the reservation becomes occupied, and consumed once by
	 * checkBrakeRelease.
	 */
	private final AtomicBoolean brakeCheckPending = new AtomicBoolean();
	/**
	 * Set when freeing this block's route items had to wait for a stopping relay or a station
	 * stop; releaseDeferred consumes it.
	 */
	private final AtomicBoolean releasePending = new AtomicBoolean();
	/**
	 * Position checks waiting for the loco to pass their target. Cleared when the block is no
	 * longer occupied, when the loco reverses and on reset.
	 */
	private final CheckQueue movementQueue = new CheckQueue();

	/**
	 * Route tracks held by this block. clear() and replace() hand back lists that are then
	 * released through scheduleRelease.
	 */
	private final RouteOccupancy routeItems = new RouteOccupancy();
	/**
	 * Handle of the periodic wait timer. scheduleTimeout and cancelTimeout swap it atomically and
	 * cancel the old one, so this code keeps at most one timer alive.
	 */
	private final AtomicReference<TaskHandle> rescheduleTask = new AtomicReference<TaskHandle>();

	/**
	 * Watches this block's feedback sensors; isAllowedTo and disposeBlock enable or disable them
	 * all together.
	 */
	private final OccupancyEventAdapter feedbackMonitor = new OccupancyEventAdapter(8, new ModuleStateListener(this));
	/**
	 * Watches the relay and the side signals; updateSideSignals and updateRelay swap items in it.
	 */
	private final BlockEventHandler relayMonitor = new BlockEventHandler(8, new SignalListener2(this));

	private final DecoderFunctionListener locListener = new TrackListener(this);
	private final ChangeCallback feedbackListener = new ToggleAction(this);

	public BlockController(String id, String name) {
		super(id, name);
	}

	final CheckQueue getMovementQueue() {
		return movementQueue;
	}

	/**
	 * Returns the locomotives this controller tracks: the one that controls the block, if any.
	 */
	final Collection getLocTracker() {
		Locomotive2 loc = getControl();
		return loc == null ? Collections.emptySet() : Collections.singleton(loc);
	}

	/**
	 * True while the block still holds route items.
	 */
	public boolean isVisible() {
		return !routeItems.isEmpty();
	}

	/**
	 * Stores the given items with replace and releases at once whatever list replace hands back.
	 */
	public void onItemsChanged(Collection oldItems) {
		scheduleRelease(routeItems.replace(oldItems), 0);
	}

	public void setVisible(boolean visible) {
		// With false it always drops all items. With true it does so only when some entry is
		// unlocked, so locked items survive a release request.
		if (!visible || routeItems.hasUnlockedEntries()) {
			formatState(0);
		}
	}

	/**
	 * Empties routeItems and releases the removed items after runnableInt ms; 0 runs them as soon
	 * as the scheduler can.
	 */
	public void formatState(int runnableInt) {
		scheduleRelease(routeItems.clear(), runnableInt);
	}

	void scheduleRelease(List items, int delay) {
		// Any release still waiting on releasePending is superseded by this one, so the flag is
		// cleared even when the list is empty.
		releasePending.set(false);
		if (!items.isEmpty()) {
			Scheduler scheduler = getSection();
			if (scheduler != null) {
				NotifyListsTask releaseTask = new NotifyListsTask(this, items);
				if (delay > 0) {
					scheduler.schedule(releaseTask, delay);
				} else {
					scheduler.execute(releaseTask);
				}
			} else {
				// Without a scheduler the items have already left routeItems and are only logged.
				logger.severe("Cannot release track route items, because no scheduler");
			}
		}
	}

	/**
	 * Run from NotifyListsTask on the scheduler: active tracks are switched off before the items
	 * go back to the layout settings.
	 */
	final void notifyReleased(Collection items) {
		deactivateItems(items);
		((Controller) getLayout()).getSettings().releaseAll(items);
	}

	private void deactivateItems(Collection items) {
		for (RouteTrack item : (Collection<RouteTrack>) items) {
			Signal signal = item.getTrack();
			// Only tracks still ACTIVE get a request, so inactive ones produce no accessory
			// command.
			if (signal.getAccessoryState() == SignalState.ACTIVE) {
				signal.setRequestedState(SignalState.INACTIVE);
			}
		}
	}

	/**
	 * Keeps the loco listener, movement queue, route items and block direction in step with the
	 * reservation before the base class handles the change.
	 */
	@Override
	protected void onStateChanged(LocationReservation oldState, LocationReservation newState) {
		Locomotive2 loc1 = oldState.getLocation();
		Locomotive2 loc2 = newState.getLocation();
		// The listener is removed only when the loco actually changes, so a direction-only change
		// keeps it registered.
		if (loc1 != null && loc1 != loc2) {
			loc1.removeListener(locListener);
		}
		if (!newState.isOccupied()) {
			movementQueue.clear();
		}
		// A free block drops its route items at once (setVisible(false) always clears).
		if (newState.isFree()) {
			setVisible(false);
		}
		if (loc2 != null) {
			if (loc2 != loc1) {
				loc2.addListener(locListener);
				// A newly arriving loco starts from STOP, so scheduleAction refuses every action
				// BlockAspect.isAfter does not place after STOP until onFeedbackTriggered resets
				// it to NONE on entry.
				setAction(BlockAspect.STOP);
			}
			blockState.set(loc2.getDirection());
		} else {
			blockState.set(TrainDirection.NONE);
			setAction(BlockAspect.NONE);
		}
		super.onStateChanged(oldState, newState);
	}

	/**
	 * The PREV side uses end B and the NEXT side uses end A; the adjacent node is the far end of
	 * that route.
	 */
	public TrackEnd getPrevAdjacent() {
		Route route = getEndB();
		return route != null ? route.getNextNode() : null;
	}

	public TrackEnd getNextAdjacent() {
		Route route = getEndA();
		return route != null ? route.getNextNode() : null;
	}

	/**
	 * Only PREV and NEXT map to an end; BOTH, NONE and other values give null.
	 */
	public TrackEnd getAdjacentBySide(Direction side) {
		switch (side) {
		case PREV:
			return getPrevAdjacent();
		case NEXT:
			return getNextAdjacent();
		default:
			return null;
		}
	}

	/**
	 * Each handler gets the new value and what the getter reports at this point, before the base
	 * class processes the property.
	 */
	@Override
	protected void onPropertyChanged(PropertyKey2 property, Object newValue) {
		switch (property) {
		case TYPE:
			// A type change recomputes this block's two sides and then both neighbours, and only
			// while signals are running.
			if (running) {
				updateSides(Direction.BOTH);
				updateAdjacentBlock(getEndB());
				updateAdjacentBlock(getEndA());
			}
			break;
		case RELAY:
			updateRelay((TrackSection) newValue, getRelay());
			break;
		case FEEDBACKS:
			updateFeedbacks((Feedbacks) newValue, getFeedbacks());
			break;
		case PREV_SIDE_INFO:
			updateSideSignals((BlockInfo) newValue, getPrevSide(), Direction.PREV);
			break;
		case NEXT_SIDE_INFO:
			updateSideSignals((BlockInfo) newValue, getNextSide(), Direction.NEXT);
			break;
		default:
			break;
		}
		super.onPropertyChanged(property, newValue);
	}

	private void updateRelay(TrackSection value, TrackSection relay) {
		relayMonitor.replaceItem(value, relay);
		// A block without relay is enabled; with a relay it is disabled only while the relay is
		// INACTIVE.
		boolean enabled = relay == null || relay.getAccessoryState() != SignalState.INACTIVE;
		setEnabled(enabled);
	}

	private void updateFeedbacks(Feedbacks value, Feedbacks feedbacks) {
		// Virtual blocks register their sensors without a callback, so sensor changes there do not
		// reach feedbackListener.
		ChangeCallback callback = isVirtual() ? null : feedbackListener;
		feedbackMonitor.setFrom(feedbacks, callback);
	}

	private void updateSideSignals(BlockInfo value, BlockInfo side, Direction direction) {
		// Old signals are gathered from the changed side and from the opposite side, so a signal
		// moved between sides is still treated as replaced.
		BlockInfo otherSide = LayoutUtils.getAdjacentEnd(this, direction.reverse());
		// A changed route on this side is rebound before the signals are swapped.
		if (value.getRoute() != side.getRoute()) {
			updateSideBoundary(value.getRoute(), side.getRoute(), direction);
		}
		Set newItems = HashSets.create(6);
		Set oldItems = HashSets.create(9);
		value.collectSignals(newItems);
		side.collectSignals(oldItems);
		otherSide.collectSignals(oldItems);
		// Signals are refreshed only when replaceAll reports a change.
		if (relayMonitor.replaceAll(newItems, oldItems, null)) {
			if (logger.isLoggable(Level.FINER)) {
				logger.finer("Signals changed for block " + getName2());
			}
			refreshSignals();
		}
	}

	private void setSectionsEnabled(Iterable sections, boolean enabled) {
		for (Sensor sensor : (Iterable<Sensor>) sections) {
			sensor.setEnabled(enabled);
		}
	}

	public boolean hasActiveFeedback() {
		// True if any watched sensor is locked; with no sensors the answer is false.
		for (Sensor feedback : (Iterable<Sensor>) feedbackMonitor) {
			if (feedback.isLocked()) {
				return true;
			}
		}
		return false;
	}

	public int getFeedbackCount() {
		return feedbackMonitor.size();
	}

	public final boolean isOccupied() {
		return routeItems.isOccupied();
	}

	public final float getRouteDistance() {
		return routeItems.getTotalWeight();
	}

	public final BlockInfo getSideInfo(Direction side) {
		return LayoutUtils.getAdjacentEnd(this, side);
	}

	/**
	 * Unbinds the old route, binds the new one to this block and, while running, resets every
	 * element reachable through either route before recomputing neighbour and own aspects, so
	 * stale cached state is not used.
	 */
	private void updateSideBoundary(Route oldRoute, Route newRoute, Direction side) {
		if (oldRoute != null) {
			oldRoute.release();
		}
		if (newRoute != null) {
			newRoute.setBlock(this);
		}
		if (running) {
			reset3();
			refreshAdjacentBlocks(oldRoute);
			updateAdjacentBlock(oldRoute);
			refreshAdjacentBlocks(newRoute);
			updateAdjacentBlock(newRoute);
			updateSides(side);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Signal state checked for side " + side + " of block " + getName2());
			}
		}
	}

	private void updateAdjacentBlock(Route route) {
		if (route != null) {
			TrackEnd trackEnd = route.getNextNode();
			if (trackEnd != null) {
				TrackElement item = (TrackElement) trackEnd.getBlock2();
				// Only neighbours that are BlockControllers recompute their signals; an unset side
				// recomputes both of them.
				if (item instanceof BlockController) {
					BlockController neighbour = (BlockController) item;
					Direction side = trackEnd.getSide();
					neighbour.updateSides(side.isSet() ? side : Direction.BOTH);
				}
			}
		}
	}

	private void refreshAdjacentBlocks(Route route) {
		if (route != null) {
			// Collects every element reachable along the route, not only the direct neighbour, and
			// resets each one.
			Set items = HashSets.create();
			RouteSearch.collectAll(route, items);
			for (TrackElement item : (Set<TrackElement>) items) {
				item.reset3();
			}
		}
	}

	@Override
	public boolean isAllowedTo(boolean allow) {
		// Sensors are switched only when the base class reports that the allowed state actually
		// changed.
		boolean changed = super.isAllowedTo(allow);
		if (changed) {
			setSectionsEnabled(feedbackMonitor, allow);
		}
		return changed;
	}

	/**
	 * The PREV side shows the front aspect and the NEXT side the back aspect; the distant signals
	 * are updated afterwards from the same aspects.
	 */
	void refreshSignals() {
		if (running) {
			BlockInfo prevSide = getPrevSide();
			BlockInfo nextSide = getNextSide();
			SignalAspect2 prevAspect = getSignalFront();
			SignalAspect2 nextAspect = getSignalBack();
			applySignalAspects(prevSide, prevAspect, Direction.PREV);
			applySignalAspects(nextSide, nextAspect, Direction.NEXT);
			applyNextSignal(prevSide, prevAspect, prevSide.getRoute());
			applyNextSignal(nextSide, nextAspect, nextSide.getRoute());
		}
	}

	/**
	 * Derives the aspect for one side from the block beyond it and starts from STOP. STOP stays
	 * unless the neighbour is hidden and one of two cases holds. Case 1: the neighbour is free,
	 * this block holds a loco, the neighbour is not a siding and both of its ends lead to no
	 * block. Case 2: the neighbour is reserved for the same loco heading toward this side; it is
	 * then reserved, or this block is releasing behind a permissive C signal.
	 */
	private SignalAspect2 computeSignalAspect(TrackEnd neighborNode, Direction direction) {
		SignalAspect2 aspect = SignalAspect2.STOP;
		if (neighborNode != null) {
			TrackElement neighinfo = (TrackElement) neighborNode.getBlock2();
			if (neighinfo != null && neighinfo.isHidden()) {
				LocationReservation neighborReservation = neighinfo.getSideInfo();
				if (neighborReservation.isFree()) {
					if (isLocPresent() && !neighinfo.getType().isSiding() && neighborNode.getBlock() == null) {
						TrackEnd prevNode = LayoutUtils.getAdjacentRoute(neighinfo, neighborNode.getSide());
						if (prevNode != null && prevNode.getBlock() == null) {
							aspect = computeAspectForNeighbor(neighborNode);
						}
					}
				} else if (!neighborReservation.isUsedUnbound()) {
					LocationReservation sideReservation = getSideInfo();
					if (neighborReservation.getLocation() == sideReservation.getLocation()
							&& (!sideReservation.isReserved() || direction == sideReservation.getDirection())) {
						Direction reservedSide1 = neighborReservation.getDirection();
						Direction reservedSide2 = neighborNode.getSide().reverse();
						// The neighbour's reserved direction must point toward this block,
						// directly or through the entry side when the node has BOTH. For a
						// single-track elapsed layout the exit side must also match.
						if ((reservedSide1 == reservedSide2 || (reservedSide2.isBoth()
								&& reservedSide1 == RouteHelper.getEntrySide(this, neighinfo))) && (!getElapsed().isSingle()
										|| RouteHelper.getExitSide(this, neighinfo) == direction)) {
							if (neighborReservation.isReserved()) {
								aspect = computeAspectForNeighbor(neighborNode);
							} else if (sideReservation.isReleasing()) {
								BlockInfo curinfo = LayoutUtils.getAdjacentEnd(this, direction);
								SpeedControl signal = curinfo.getSignalC();
								if (signal != null) {
									if (signal.getSymbolKind().getKind().isPermissive()) {
										aspect = computeAspectForNeighbor(neighborNode);
									}
								}
							}
						}
					}
				}
			}
		}
		return aspect;
	}

	/**
	 * Asks the neighbour what it shows toward this block, and only if its route on that side leads
	 * back here and, for a NEXT side, the neighbour does not reverse geometry.
	 */
	private SignalAspect2 computeAspectForNeighbor(TrackEnd neighborNode) {
		SignalAspect2 aspect = SignalAspect2.STOP;
		TrackElement neighbor = (TrackElement) neighborNode.getBlock2();
		if (neighbor != null) {
			Direction neighSide = LayoutUtils.getDirection(neighborNode);
			if (neighSide.isAdjacent() && (neighSide.isPrev() || !neighbor.getGeometry().isReversing())) {
				TrackEnd nextNode = LayoutUtils.getAdjacentRoute(neighbor, neighSide);
				if (nextNode != null && nextNode.getBlock2() == this) {
					BlockController block = (BlockController) neighbor;
					aspect = computeAspectBetween(block, neighSide);
					// A slow-drive node at either end lowers the result: GO becomes RESTRICTED and
					// EXPECT_STOP becomes EXPECT_STOP_RESTRICTED. Other aspects pass unchanged.
					if (aspect == SignalAspect2.GO
							&& (LayoutUtils.hasSlowDrive(neighborNode) || LayoutUtils.hasSlowDrive(nextNode))) {
						aspect = SignalAspect2.RESTRICTED;
					} else if ((aspect == SignalAspect2.EXPECT_STOP)
							&& (LayoutUtils.hasSlowDrive(neighborNode) || LayoutUtils.hasSlowDrive(nextNode))) {
						aspect = SignalAspect2.EXPECT_STOP_RESTRICTED;
					}
				}
			}
		}
		return aspect;
	}

	/**
	 * Reads the neighbour's lock on the side facing this block. From an exit into an entry block,
	 * an announced or locked neighbour gives EXPECT_STOP only when its far end has no route but is
	 * signalled; otherwise it gives STOP, and any other neighbour aspect passes through. In all
	 * other cases announced gives EXPECT_STOP if signalled, locked gives SHUNT and anything else
	 * gives GO.
	 */
	private SignalAspect2 computeAspectBetween(BlockController neighborItem, Direction neighbourDirection) {
		SignalAspect2 aspect = SignalAspect2.STOP;
		Direction oppositeSide = neighbourDirection.reverse();
		SignalAspect2 neighAspect = neighborItem.getLock(oppositeSide);
		if (neighborItem.getType().isExit() && getType().isEntry()) {
			if (neighAspect.isAnnounced() || neighAspect.isLocked()) {
				BlockInfo info = LayoutUtils.getAdjacentEnd(neighborItem, oppositeSide);
				if (info.getRoute() == null && info.isSignalled()) {
					aspect = SignalAspect2.EXPECT_STOP;
				}
			} else {
				aspect = neighAspect;
			}
		} else if (neighAspect.isAnnounced()) {
			if (LayoutUtils.getAdjacentEnd(neighborItem, oppositeSide).isSignalled()) {
				aspect = SignalAspect2.EXPECT_STOP;
			}
		} else if (neighAspect.isLocked()) {
			aspect = SignalAspect2.SHUNT;
		} else {
			aspect = SignalAspect2.GO;
		}
		return aspect;
	}

	/**
	 * Without a controller the aspect is applied directly. With one, the controller is asked only
	 * when the current lock differs, which avoids repeated requests.
	 */
	public void requestAspect(SignalAspect2 status, Direction side) {
		SwitchListener controller = (SwitchListener) this.controller;
		if (controller == null) {
			setSignalPair(status, side);
		} else if (getLock(side) != status) {
			controller.setSignal(this, status, side);
		}
	}

	@Override
	public void setSignalPair(SignalAspect2 status, Direction side) {
		BlockInfo info = LayoutUtils.getAdjacentEnd(this, side);
		// Nothing follows unless applyLock returns a value other than the requested status.
		if (applyLock(status, side) != status) {
			if (running) {
				applySignalAspects(info, status, side);
			}
			// The speed is adjusted only when no wait period is set and the occupying loco is
			// heading toward the side whose aspect changed.
			if (getRelayState() == null) {
				LocationReservation sideReservation = getSideInfo();
				if (sideReservation.isOccupied() && sideReservation.getDirection() == side) {
					applySpeed(sideReservation, status, getCurrentAction());
				}
			}
			queueDirectionChanged(side);
		}
	}

	/**
	 * Recomputes one side's aspect; the distant signal on that side is updated only while running.
	 */
	void updateSignalFor(TrackEnd neighborPos, Direction side) {
		assert side.isAdjacent();
		SignalAspect2 aspect = computeSignalAspect(neighborPos, side);
		requestAspect(aspect, side);
		if (running) {
			applyNextSignal(LayoutUtils.getAdjacentEnd(this, side), aspect, neighborPos);
		}
	}

	/**
	 * The signal priority is C, then B, then D. The first one present keeps the side's main state
	 * memory, B uses the second memory only behind C, and D is remembered only when it is alone. A
	 * distant signal A, if present, is updated from the same aspect.
	 */
	private void applySignalAspects(BlockInfo info, SignalAspect2 aspect, Direction side) {
		SpeedControl signal1 = info.getSignalC();
		SpeedControl signal2 = info.getSignalB();
		SpeedControl signal3 = info.getSignalD();
		AtomicReference<Object> stateRef = side.isNext() ? nextSignalState : prevSignalState;
		if (signal1 != null) {
			applySignal(signal1, aspect, stateRef);
			if (signal2 != null) {
				applySignal(signal2, aspect, side.isNext() ? nextSecondSignalState : prevSecondSignalState);
			}
			if (signal3 != null) {
				applySignal(signal3, aspect, null);
			}
		} else if (signal2 != null) {
			applySignal(signal2, aspect, stateRef);
			if (signal3 != null) {
				applySignal(signal3, aspect, null);
			}
		} else if (signal3 != null) {
			applySignal(signal3, aspect, stateRef);
		}
		if (info.getSignalA() != null) {
			applyNextSignal(info, aspect, info.getRoute());
		}
	}

	private void applySignal(SpeedControl signal, SignalAspect2 aspect, AtomicReference<Object> stateMemory) {
		// The symbol kind maps the abstract aspect to a concrete state. A command is sent only
		// when that state differs from what the signal shows.
		SignalRules nextState = signal.getSymbolKind().aspectFor(aspect, signal.getState());
		if (signal.getAccessoryState() != nextState) {
			if (stateMemory != null) {
				stateMemory.set(nextState);
			}
			signal.setRequestedState(nextState);
		}
	}

	/**
	 * A distant signal shows what the next block beyond the route shows; when the side also has a
	 * C signal, that block's aspect is combined with this block's own state.
	 */
	private void applyNextSignal(BlockInfo info, SignalRules state, Route route) {
		SpeedControl signal = info.getSignalA();
		if (signal == null) {
			return;
		}
		SignalAspect2 nextBlockAspect = getAspectForSide(route);
		SpeedControl nextHomeSignal = info.getSignalC();
		SymbolKind type = signal.getSymbolKind();
		TransitionTable mapping = signal.getStateMapping();
		SignalRules status = type.aspectFor(nextBlockAspect, mapping);
		if (nextHomeSignal != null) {
			status = type.combine(state, status, mapping);
		}
		if (signal.getAccessoryState() != status) {
			signal.setRequestedState(status);
		}
	}

	/**
	 * No route or node gives NONE. A missing block or an unset far side gives ALL. Otherwise the
	 * far side's aspect is used, except that a multi-aspect value on an unsignalled side becomes
	 * STOP.
	 */
	private SignalAspect2 getAspectForSide(Route route) {
		TrackEnd routeOtherEnd = (route != null) ? route.getNextNode() : null;
		if (routeOtherEnd == null) {
			return SignalAspect2.NONE;
		}
		TrackElement otherBlock = (TrackElement) routeOtherEnd.getBlock2();
		Direction oppositeSide = routeOtherEnd.getSide().reverse();
		SignalAspect2 aspect;
		if (otherBlock != null && oppositeSide.isAdjacent()) {
			boolean signalled = LayoutUtils.getAdjacentEnd(otherBlock, oppositeSide).isSignalled();
			SignalAspect2 sideAspect = LayoutUtils.getAdjacentState(otherBlock, oppositeSide);
			if (signalled) {
				aspect = sideAspect;
			} else if (sideAspect.isMultiAspect()) {
				aspect = SignalAspect2.STOP;
			} else {
				aspect = sideAspect;
			}
		} else {
			aspect = SignalAspect2.ALL;
		}
		return aspect;
	}

	/**
	 * Order matters: neighbours are reset, locks are computed while signals are off, signals are
	 * switched on and pushed, then neighbours recompute toward this block.
	 */
	public void refreshAll() {
		refreshNeighbors();
		disableAndUpdate();
		enableSignals();
		updateAdjacentBlock(getEndB());
		updateAdjacentBlock(getEndA());
	}

	private void refreshNeighbors() {
		Set items = new LinkedHashSet();
		RouteSearch.collectNeighbours(this, items);
		reset3();
		for (TrackElement item : (Set<TrackElement>) items) {
			item.reset3();
		}
	}

	public void disableAndUpdate() {
		// With running false the two swaps change only the stored locks; no physical signal is
		// commanded until enableSignals.
		running = false;
		swapNextLock(computeSignalAspect(getNextAdjacent(), Direction.NEXT));
		swapPrevLock(computeSignalAspect(getPrevAdjacent(), Direction.PREV));
		queueDirectionChanged(Direction.NEXT);
		queueDirectionChanged(Direction.PREV);
	}

	public void enableSignals() {
		running = true;
		refreshSignals();
	}

	/**
	 * A route that is neither end of this block is ignored.
	 */
	public void onNeighborOccupied(Route itemLink) {
		TrackEnd brakeNode;
		Direction direction;
		Route nextRoute = getEndA();
		if (nextRoute == itemLink) {
			brakeNode = nextRoute.getNextNode();
			direction = Direction.NEXT;
		} else {
			Route prevRoute = getEndB();
			if (prevRoute == itemLink) {
				brakeNode = prevRoute.getNextNode();
				direction = Direction.PREV;
			} else {
				brakeNode = null;
				direction = Direction.NONE;
			}
		}
		if (direction.isAdjacent()) {
			updateSignalFor(brakeNode, direction);
		}
	}

	public void onItemStateChanged(Signal service, State newState) {
		switch (service.getAspect()) {
		case RELAY:
			// Only this block's own relay going INACTIVE disables it; other relays are ignored.
			if (newState == SignalState.INACTIVE) {
				TrackSection trackSection = getRelay();
				if (service == trackSection) {
					setEnabled(false);
				}
			}
			break;
		default:
			break;
		}
	}

	public void onItemChanged(Signal service) {
		switch (service.getAspect()) {
		case RELAY:
			// Mirror of the disable path: any non-INACTIVE report from this block's relay
			// re-enables the block.
			if (service.getAccessoryState() != SignalState.INACTIVE) {
				TrackSection trackSection = getRelay();
				if (service == trackSection) {
					setEnabled(true);
				}
			}
			break;
		case SIGNAL:
			onManualSignalChange((SpeedControl) service);
			break;
		default:
			break;
		}
	}

	/**
	 * Turns a signal changed by hand into a block aspect for its side. A B signal standing behind
	 * a separate C signal combines with the C state; any other signal uses its own state, limited
	 * by the B signal if there is one. A report equal to the remembered state returns early.
	 */
	private void onManualSignalChange(SpeedControl block) {
		Direction side = sideOfSignal(block);
		if (side.isSet()) {
			BlockInfo item = LayoutUtils.getAdjacentEnd(this, side);
			State nextState = block.getAccessoryState();
			if (block == item.getSignalB()) {
				SpeedControl fsSignal = item.getSignalC();
				if (fsSignal != null && fsSignal != block) {
					AtomicReference<Object> mem = side.isNext() ? nextSecondSignalState : prevSecondSignalState;
					// getAndSet stores the new state and compares with the old one in a single
					// step, so a repeat report does nothing.
					if (nextState == mem.getAndSet(nextState)) {
						return;
					}
					State bs = fsSignal.getAccessoryState();
					SignalAspect2 aspect = resolveAspect(LayoutUtils.toState(bs), (SignalRules) nextState);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine("Block signal state of '" + getName2() + "' changed to '" + aspect
								+ "', because of a manual action signal change in " + block.getName2());
					}
					requestAspect(aspect, side);
					return;
				}
			}
			AtomicReference<Object> mem = side.isNext() ? nextSignalState : prevSignalState;
			if (nextState == mem.getAndSet(nextState)) {
				return;
			}
			SignalAspect2 aspect = LayoutUtils.toState(nextState);
			SpeedControl fsSignal = item.getSignalB();
			if (fsSignal != null && fsSignal != block) {
				aspect = resolveAspect(aspect, (SignalRules) fsSignal.getAccessoryState());
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Block signal state of '" + getName2() + "' changed to '" + aspect
						+ "', because of a manual action signal change in " + block.getName2());
			}
			requestAspect(aspect, side);
		}
	}

	/**
	 * An announced second state always yields STOP. A locked second state turns an announced first
	 * aspect into SHUNT. Anything else keeps the first aspect.
	 */
	private SignalAspect2 resolveAspect(SignalAspect2 aspect, SignalRules nextState) {
		if (nextState.isAnnounced()) {
			aspect = SignalAspect2.STOP;
		} else if (nextState.isLocked() && aspect.isAnnounced()) {
			aspect = SignalAspect2.SHUNT;
		}
		return aspect;
	}

	/**
	 * NEXT is checked first, so a signal listed on both sides counts as NEXT.
	 */
	final Direction sideOfSignal(SpeedControl signalItem) {
		Direction side = Direction.NONE;
		if (isSignalOfSide(getNextSide(), signalItem)) {
			side = Direction.NEXT;
		} else if (isSignalOfSide(getPrevSide(), signalItem)) {
			side = Direction.PREV;
		}
		return side;
	}

	private boolean isSignalOfSide(BlockInfo sideInfo, SpeedControl block) {
		if (block == sideInfo.getSignalB() || block == sideInfo.getSignalC()) {
			return true;
		}
		// A D signal belongs to a side only when that side has neither C nor B, matching
		// applySignalAspects, where D drives a side alone only then.
		if (block == sideInfo.getSignalD()) {
			return sideInfo.getSignalC() == null && sideInfo.getSignalB() == null;
		}
		return false;
	}

	public void onNeighborChanged(Route itemLink) {
		notifyNeighbor(itemLink);
	}

	@Override
	protected void queueStateChanged(LocationReservation newState) {
		// A loco releasing a block that is otherwise free lets the side it headed toward be
		// recomputed before the base class queues the state.
		if (newState.isReleasing() && getSideInfo().isFree()) {
			updateSides(newState.getDirection());
		}
		super.queueStateChanged(newState);
		if (newState.isOccupied()) {
			brakeCheckPending.set(false);
		}
		// A release put off earlier runs at once when the block has become free.
		if (releasePending.get() && getSideInfo().isFree()) {
			releaseDeferred(0);
		}
	}

	private void notifyNeighbor(Route route) {
		Route nextRoute = getEndA();
		Route prevRoute = getEndB();
		if (nextRoute == route) {
			updateSignalFor(nextRoute.getNextNode(), Direction.NEXT);
		} else if (prevRoute == route) {
			updateSignalFor(prevRoute.getNextNode(), Direction.PREV);
		}
	}

	/**
	 * BOTH updates NEXT (end A) and PREV (end B); a side without a route is skipped.
	 */
	public void updateSides(Direction side) {
		boolean both = side.isBoth();
		if (both || side.isNext()) {
			Route route = getEndA();
			if (route != null) {
				updateSignalFor(route.getNextNode(), Direction.NEXT);
			}
		}
		if (both || side.isPrev()) {
			Route route = getEndB();
			if (route != null) {
				updateSignalFor(route.getNextNode(), Direction.PREV);
			}
		}
	}

	/**
	 * Handles a sensor report. With receiver true on an unreserved block, it first finds which
	 * side the loco came from and reserves the block for it. For an occupied block it works out
	 * the entry distance, records the entry move once, releases route items behind the loco and
	 * plans the sensor actions. With receiver false it may release behind a reversible loco,
	 * finish a releasing route or free an unbound block.
	 */
	public final void onFeedbackTriggered(Sensor trackSection, boolean receiver) {
		if (receiver) {
			LocationReservation sideReservation = getSideInfo();
			boolean blank = !sideReservation.isReserved();
			if (blank) {
				Direction side = findFeedbackSide(trackSection);
				releaseDeferredWithDirection(side);
				sideReservation = getSideInfo();
			}
			if (sideReservation.isOccupied()) {
				Locomotive2 loc = sideReservation.getLocation();
				Movement position = loc.getOccupancy();
				// NaN when the sensor has no position or the direction is unset; see
				// calculateDistance.
				float distance = calculateDistance(trackSection, sideReservation.getDirection());
				if (blank) {
					BlockEntry move = computeMovement(loc, position, distance);
					setAction(BlockAspect.NONE);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(String.format("Loc '%s' entered at %.3f m, corrected with %.3f", loc.getName2(),
								move.getPosition(), move.getCorrection()));
					}
					if (isLocAtFeedback(sideReservation)) {
						updateLengthReleases(loc, move.getCorrectedPosition());
					}
					// After a first entry a NaN distance becomes 0, so the release below still
					// runs from the block start.
					if (Float.isNaN(distance)) {
						distance = 0;
					}
				}
				if (!Float.isNaN(distance) && distance >= 0) {
					releaseWithDistance(loc, distance, LengthUnit.DEFAULT);
				}
				planSensorActions(sideReservation, trackSection, position);
			}
		} else {
			LocationReservation sideReservation = getSideInfo();
			if (sideReservation.isReserved()) {
				BlockInfo sideInfo = LayoutUtils.getAdjacentEnd(this, sideReservation.getDirection());
				Sensor first = sideInfo.getPrimary();
				// The loco's primary sensor on a reversible side going off releases the
				// reservation from this block's index onward.
				if (first == trackSection && sideInfo.isReversible()) {
					Locomotive2 loc = sideReservation.getLocation();
					if (LayoutUtils.isDetectable(loc)) {
						BlockReservation route = loc.getReservation();
						int idx = route.indexOf(this);
						if (idx >= 0) {
							releaseUpTo(loc, route, idx);
						}
					}
				}
				if (sideReservation.isReleasing()) {
					Locomotive2 loc = sideReservation.getLocation();
					BlockReservation route = loc.getReservation();
					// Only the last block of the release list finishes the route, and only once no
					// sensor in it is still active.
					if (route.getLastRelease() == this) {
						if (!hasActiveFeedback()) {
							checkRelease(route);
							LayoutUtils.finishRoute(loc);
						}
					}
				}
			} else {
				if (sideReservation.isUsedUnbound()) {
					if (!hasActiveFeedback()) {
						LocationReservation newState = LocationReservation.freeState;
						setSideInfoAndMode(newState, new ExtendedOccupiedRule());
					}
				}
			}
		}
	}

	/**
	 * Identifies the loco from the sensor's address data. If it is already this block's loco, only
	 * a differing direction is flipped. Otherwise a previous loco is demoted to the used state and
	 * the layout settings route the new one here.
	 */
	public final void handleFeedbackRoute(Sensor feedback) {
		LocomotiveTarget target = findLocTarget(feedback.getRef());
		if (target != null) {
			Locomotive2 loc = target.getLocomotive();
			Direction side = target.getTarget();
			LocationReservation oldReservation = getSideInfo();
			Locomotive2 oldLoc = oldReservation.getLocation();
			if (oldLoc == loc) {
				if (side.isSet()) {
					Direction oldSide2 = oldReservation.getDirection();
					if (oldSide2 != side) {
						setSideInfoAndMode(oldReservation.reverseDirection(), new MatchingFilter(this, oldReservation));
					}
				}
				return;
			}
			if (oldLoc != null) {
				setSideInfo(LocationReservation.usedState);
			}
			Layout layout = getLayout();
			if (layout != null) {
				((Controller) layout).getSettings().setRoute(this, loc, side);
			}
		}
	}

	/**
	 * Distance from the entry end in the loco's direction: NEXT uses the sensor position as is;
	 * PREV measures from the other end. Example: length 100 and absolute position 30 give 70.
	 * Unknown positions, zero length or an unset side give NaN.
	 */
	private float calculateDistance(Sensor relay, Direction side) {
		FeedbackEntry info = getFeedbacks().find(relay);
		if (info != null && info.hasPosition()) {
			if (side.isNext()) {
				return info.getPosition();
			}
			if (side.isPrev()) {
				float ln = getLength();
				if (ln > 0) {
					return ln - info.getAbsolutePosition();
				}
			}
		}
		return Float.NaN;
	}

	/**
	 * Returns the first available loco with the address, searching every controller in order;
	 * non-address data or no match gives null.
	 */
	private LocomotiveTarget findLocTarget(ObjectRef data) {
		if (data instanceof LocoAddress) {
			LocoAddress locData = (LocoAddress) data;
			int address = locData.getAddress();
			Iterator iterator = ((Controller) getLayout()).getControllers().getAll().iterator();
			while (iterator.hasNext()) {
				ImmutableSet locs = ((LocController) iterator.next()).getLocs(address);
				if (!locs.isEmpty()) {
					for (Locomotive2 loc : (Iterable<Locomotive2>) locs) {
						if (loc.isAvailable()) {
							Direction side = findLocSide(loc, locData);
							return new LocomotiveTarget(loc, side);
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * The three inversions are XORed, and an unflagged report also toggles on a backward loco.
	 * Example: inverted detection on a normal block with a normal loco gives reversed; if that
	 * loco runs backward and the flag is not set it toggles back, giving NEXT.
	 */
	private Direction findLocSide(Locomotive2 loc, LocoAddress data) {
		OutputPolarity orientation = data.getPolarity();
		if (orientation == null) {
			return Direction.NONE;
		}
		// the side follows from the detected, block and loc orientations combined
		boolean reversed = orientation.isInverted() ^ getRemaining().isInverted() ^ loc.getPolarity().isInverted();
		if (!data.isFlagged()) {
			reversed ^= loc.getDirection().isBackward();
		}
		return reversed ? Direction.PREV : Direction.NEXT;
	}

	/**
	 * Moves the loco's odometer reading back to the sensor's point: forward subtracts the offset,
	 * backward adds it. Example: reading 10.0 with offset 0.2 forward gives 9.8. The stored entry
	 * then serves as the zero point for later distances.
	 */
	private BlockEntry computeMovement(Locomotive2 loc, Movement movement, float distance) {
		double position = movement.getDistance();
		boolean backward = loc.getDirection().isBackward();
		if (!Float.isNaN(distance) && distance != 0.0F) {
			float offset = LengthUnit.DEFAULT.toMetres(distance);
			if (backward) {
				position += (double) offset;
			} else {
				position -= (double) offset;
			}
		}
		// distance travelled during the loc's latency
		double correction = (double) (SpeedUnit.KM_H.toMetres(loc.getSpeedKmh()) / getUnits().getRatio())
				* loc.getLatency();
		if (backward) {
			correction = -correction;
		}
		BlockEntry move = BlockEntry.of(position, correction);
		entryMove.set(move);
		return move;
	}

	/**
	 * Returns the side the loco entered from. The next side's primary sensor means it came from
	 * PREV, and the previous side's primary means NEXT. When both sides share one sensor, the side
	 * whose opposite end has no route wins, otherwise BOTH; an unknown sensor gives NONE.
	 */
	private Direction findFeedbackSide(Sensor sensor) {
		BlockInfo nextSide = getNextSide();
		BlockInfo prevSide = getPrevSide();
		Sensor s1 = nextSide.getPrimary();
		Sensor s2 = prevSide.getPrimary();
		Direction detectSide = Direction.NONE;
		if (s2 == s1) {
			if (sensor == s2) {
				if (nextSide.getRoute() == null) {
					detectSide = Direction.PREV;
				} else if (prevSide.getRoute() == null) {
					detectSide = Direction.NEXT;
				} else {
					detectSide = Direction.BOTH;
				}
			}
		} else if (sensor == s1) {
			detectSide = Direction.PREV;
		} else if (sensor == s2) {
			detectSide = Direction.NEXT;
		}
		return detectSide;
	}

	/**
	 * Picks actions by which sensor fired. The primary sensor schedules ENTRY almost at once. If
	 * the brake sensor is the same or missing it also schedules BRAKE after the speed distance,
	 * and if the stop sensor is the same, STOP after the braking distance. Each later limit is at
	 * least 0.01 past the earlier one, so they fire in order and pass the isAfter check in
	 * scheduleAction.
	 */
	private void planSensorActions(LocationReservation locReservation, Sensor block, Movement position) {
		BlockInfo sideInfo = getSideInfo(locReservation.getDirection());
		double pos = position.getDistance();
		Sensor startRel = sideInfo.getPrimary();
		if (block == startRel) {
			float f2 = 0.01f;
			scheduleAction(locReservation, BlockAspect.ENTRY, pos, f2);
			Sensor brakeRel = sideInfo.getSecondary();
			if ((brakeRel == startRel || brakeRel == null)
					&& (!sideInfo.hasDistance() || sideInfo.getSpeed() > 0)) {
				f2 = Math.max(LengthUnit.DEFAULT.toMetres(sideInfo.getSpeed()), f2 + 0.01f);
				scheduleAction(locReservation, BlockAspect.BRAKE, pos, f2);
			}
			if (sideInfo.getTertiary() == startRel
					&& (!sideInfo.hasDistance() || sideInfo.getBraking() > 0)) {
				float stopLimit = Math.max(LengthUnit.DEFAULT.toMetres(sideInfo.getBraking()), f2 + 0.01f);
				scheduleAction(locReservation, BlockAspect.STOP, pos, stopLimit);
			}
		} else if (block == sideInfo.getSecondary()) {
			float entryLimit = LengthUnit.DEFAULT.toMetres(sideInfo.getSpeed());
			scheduleAction(locReservation, BlockAspect.BRAKE, pos, entryLimit);
			if (sideInfo.getTertiary() == sideInfo.getSecondary()) {
				float brakeLimit = Math.max(LengthUnit.DEFAULT.toMetres(sideInfo.getBraking()),
						entryLimit + 0.01f);
				scheduleAction(locReservation, BlockAspect.STOP, pos, brakeLimit);
			}
		} else if (block == sideInfo.getTertiary()) {
			float brakeLimit = LengthUnit.DEFAULT.toMetres(sideInfo.getBraking());
			scheduleAction(locReservation, BlockAspect.STOP, pos, brakeLimit);
		}
	}

	/**
	 * Plans braking and stopping from the stop target. It returns false without an entry move,
	 * target distance or speed curve. The room left is the target minus the distance driven since
	 * entry; example: target 2.0, entry at 10.0 and reading 10.5 leave maxLength 1.5.
	 */
	private boolean planBrakeAndStop(Locomotive2 loc, float entryRestriction, float brakeRestriction,
			BlockInfo nextBlock, boolean wait) {
		BlockEntry move = entryMove.get();
		if (move == null) {
			return false;
		}
		float blockRestriction = computeTargetSpeed(loc, nextBlock, wait);
		if (Float.isNaN(blockRestriction)) {
			return false;
		}
		SpeedTable currentStepTable = TrainSpeeds.findSpeedCurve(loc, loc.getDirection());
		if (currentStepTable == null) {
			return false;
		}
		Gauge gauge = getUnits();
		Acceleration acceleration = loc.getHorn();
		double pos = loc.getOccupancy().getDistance();
		double maxLength = blockRestriction - Math.abs(pos - move.getCorrectedPosition());
		// An entryRestriction below zero, including the -2 marker from applySpeed, keeps the
		// current step as the restricted step.
		int curStep = loc.getCurrentStep();

		// Restricted step for entry or current step
		int restrictedStep = entryRestriction < 0 ? curStep : currentStepTable.nearestIndex(entryRestriction, 5.0F);

		// Final step for exit speed
		int finalStep = currentStepTable.nearestIndex(brakeRestriction, 5.0F);
		if (restrictedStep <= finalStep) {
			// Just stop before the restricted area
			double stopDist = maxLength - acceleration.getAccelerationAt(restrictedStep, 0, currentStepTable) / gauge.getRatio();
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("Stop at %.3f m", stopDist));
			}
			LocationReservation sideReservation = getSideInfo();
			scheduleAction(sideReservation, wait ? BlockAspect.WAIT : BlockAspect.STOP, pos, stopDist);
		} else {
			// First brake and then stop before restricted area
			double accDist;
			if (restrictedStep < curStep) {
				accDist = acceleration.getAccelerationAt(curStep, restrictedStep, currentStepTable) / gauge.getRatio();
			} else if (restrictedStep > curStep) {
				accDist = loc.getSound().getAccelerationAt(curStep, restrictedStep, currentStepTable)
						/ gauge.getRatio();
			} else {
				accDist = 0;
			}
			// The stopping distance is split into reaching the restricted step, braking down to
			// the final step, and running out from there to standstill, each scaled by the gauge
			// ratio.
			double brakeDist = acceleration.getAccelerationAt(restrictedStep, finalStep, currentStepTable) / gauge.getRatio();
			double remainingDist = acceleration.getAccelerationAt(finalStep, 0, currentStepTable) / gauge.getRatio();
			// Slack left after those three parts. Example: maxLength 1.5, accDist 0.1, brakeDist
			// 0.4, remaining 0.3 give 0.7; with a margin of 0.27 the brake point is 0.53 and the
			// stop point 1.2. Negative slack brakes early (not below 0); slack below the margin
			// brakes right after accelerating.
			double minimalDistance = maxLength - (brakeDist + remainingDist) - accDist;
			double margin = getBrakeMargin(gauge);
			double brakeDistance, stopDistance;
			if (minimalDistance <= 0) {
				brakeDistance = Math.max(accDist + minimalDistance, 0);
				stopDistance = brakeDistance + brakeDist;
			} else if (minimalDistance < margin) {
				brakeDistance = accDist;
				stopDistance = brakeDistance + brakeDist + minimalDistance;
			} else {
				brakeDistance = accDist + minimalDistance - margin;
				stopDistance = accDist + minimalDistance + brakeDist;
			}
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("Brake at %.3f m and stop at %.3f", brakeDistance, stopDistance));
			}
			LocationReservation sideReservation = getSideInfo();
			scheduleAction(sideReservation, BlockAspect.BRAKE, pos, brakeDistance);
			scheduleAction(sideReservation, wait ? BlockAspect.WAIT : BlockAspect.STOP, pos, stopDistance);
		}
		return true;
	}

	/**
	 * Brake only, no stop. It returns false when no speed reduction is needed (restricted step not
	 * above final step). The brake point leaves brakeDist plus the margin before the target, but
	 * is never closer than 0.02.
	 */
	private boolean planBrake(Locomotive2 loc, float entryRestriction, float brakeRestriction, BlockInfo nextBlock) {
		BlockEntry move = entryMove.get();
		if (move == null) {
			return false;
		}
		float blockRestriction = computeTargetSpeed(loc, nextBlock, false);
		if (Float.isNaN(blockRestriction)) {
			return false;
		}
		SpeedTable currentStepTable = TrainSpeeds.findSpeedCurve(loc, loc.getDirection());
		if (currentStepTable == null) {
			return false;
		}
		int curStep = loc.getCurrentStep();
		int restrictedStep = entryRestriction < 0 ? curStep : currentStepTable.nearestIndex(entryRestriction, 5.0F);
		int finalStep = currentStepTable.nearestIndex(brakeRestriction, 5.0F);
		if (restrictedStep <= finalStep) {
			return false;
		}
		Gauge gauge = getUnits();
		Acceleration acceleration = loc.getHorn();
		double pos = loc.getOccupancy().getDistance();
		double maxLength = blockRestriction - Math.abs(pos - move.getCorrectedPosition());
		double brakeDist = acceleration.getAccelerationAt(restrictedStep, finalStep, currentStepTable) / gauge.getRatio();
		double margin = getBrakeMargin(gauge);
		double brakeDistance = maxLength - brakeDist - margin;
		brakeDistance = Math.max(brakeDistance, 0.02);
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(String.format("Brake at %.3f m", brakeDistance));
		}
		scheduleAction(getSideInfo(), BlockAspect.BRAKE, pos, brakeDistance);
		return true;
	}

	private float getBrakeMargin(Gauge gauge) {
		// A fixed 0.27 in the default gauge, converted to this block's gauge.
		return Gauge.DEFAULT.convert(gauge, 0.27F);
	}

	/**
	 * Returns where the loco should stop, in metres, or NaN for a block of zero length or without
	 * a target distance. A station with no platform uses the whole block as one. When the loco
	 * does not fit the platform it stops one loco length past the platform start. Example: start
	 * 20, end 40 and loco 30 give 50, capped by the restriction. Otherwise it aims for start plus
	 * the effective center plus half the loco, kept within the platform end.
	 */
	private float computeTargetSpeed(Locomotive2 loc, BlockInfo nextBlock, boolean wait) {
		float ln = getLength();
		if (ln == 0 || !nextBlock.hasDistance()) {
			return Float.NaN;
		}
		boolean targetStop = getType().isStation();
		float blockRestriction = restrictedLength(nextBlock.getDistance(), ln);
		float targetDistance = blockRestriction;
		Platform waypoint = null;
		if (wait || targetStop) {
			waypoint = nextBlock.getPlatform();
			if (waypoint == null && targetStop) {
				waypoint = Platform.create(0, ln);
			}
		}
		if (waypoint != null && waypoint.isPresent()) {
			float normalDistance = waypoint.getEnd();
			normalDistance = Math.min(normalDistance, blockRestriction);
			if (normalDistance < targetDistance) {
				targetDistance = normalDistance;
			}
			float locLn = LayoutUtils.totalLength(loc);
			if (locLn > 0) {
				float distance = waypoint.getStart();
				distance = Math.min(locLn < normalDistance ? Math.max(distance, 0) : distance, normalDistance);
				if (normalDistance - distance < locLn) {
					targetDistance = Math.min(distance + locLn, blockRestriction);
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(String.format("Loc '%s' does not fit into wait %.3f m ", loc.getName2(),
								LengthUnit.CM.toMetres(targetDistance)));
					}
				} else {
					float preferredDistance = distance + waypoint.getEffectiveCenter() + (locLn / 2);
					if (preferredDistance > normalDistance) {
						targetDistance = normalDistance;
					} else {
						targetDistance = Math.max(preferredDistance, distance + locLn);
					}
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(String.format("Loc '%s' stops at the preferred wait at %.3f m ", loc.getName2(),
								LengthUnit.CM.toMetres(targetDistance)));
					}
				}
			}
		}
		return LengthUnit.DEFAULT.toMetres(targetDistance);
	}

	private float restrictedLength(float distance, float length) {
		// A positive distance caps the length; a non-positive one counts back from the far end.
		// Example: length 100 and distance -10 give 90.
		return distance > 0 ? Math.min(length, distance) : length + distance;
	}

	/**
	 * Sets the reservation for a loco detected entering from the given side. It finds the moving
	 * loco in a candidate block beyond that side and reserves this block for it heading the
	 * opposite way. For BOTH it tries the reserved or NEXT direction first and then the other;
	 * without a candidate the block becomes used with no loco.
	 */
	private void releaseDeferredWithDirection(Direction meta) {
		Direction blockSide = Direction.NONE;
		BlockPosition otherEnd = null;
		if (meta.isSet()) {
			if (meta.isAdjacent()) {
				blockSide = meta.reverse();
				otherEnd = findRouteSide(meta, true);
			} else if (meta.isBoth()) {
				LocationReservation sideReservation = getSideInfo();
				if (sideReservation.isReserved()) {
					blockSide = sideReservation.getDirection();
					if (blockSide.isBoth()) {
						blockSide = Direction.NEXT;
					}
				} else {
					blockSide = Direction.NEXT;
				}
				otherEnd = findRouteSide(blockSide.reverse(), false);
				if (otherEnd == null) {
					blockSide = blockSide.reverse();
					otherEnd = findRouteSide(blockSide.reverse(), false);
				}
			}
		}
		if (otherEnd != null) {
			TrackElement otherBlock = (TrackElement) otherEnd.getBlock();
			LocationReservation newState = otherBlock.getSideInfo();
			Locomotive2 otherLoc = newState.getLocation();
			if (otherLoc != null) {
				LocationReservation locState = LocationReservation.forUsed(otherLoc, blockSide);
				RouteRequest task = new RouteRequest(this, otherLoc, otherEnd, newState, otherLoc);
				setSideInfoAndMode(locState, task);
			} else {
				setSideInfoAndMode(LocationReservation.usedState, new OccupiedRule());
				logger.severe("Loc in side block used while evaluating: " + otherBlock.getName2());
			}
		} else {
			setSideInfoAndMode(LocationReservation.usedState, new OccupiedRule());
		}
	}

	private BlockPosition findRouteSide(Direction side, boolean includeIdle) {
		// The first candidate whose block holds a moving loco heading this way wins; list order
		// decides ties.
		for (BlockPosition otherRoute : (List<BlockPosition>) LayoutUtils.getRouteCandidates(this, side)) {
			Locomotive2 blockLoc = findFreeBlock(otherRoute, includeIdle);
			if (blockLoc != null) {
				return otherRoute;
			}
		}
		return null;
	}

	private Locomotive2 findFreeBlock(BlockPosition otherRoute, boolean includeIdle) {
		if (otherRoute != null) {
			TrackElement item = (TrackElement) otherRoute.getBlock();
			if (item != null) {
				LocationReservation newState = item.getSideInfo();
				// With includeIdle a merely reserved block also counts, not only an occupied one.
				if (newState.isOccupied() || includeIdle && newState.isReserved()) {
					Locomotive2 loc = newState.getLocation();
					// A stationary loco (step 0) cannot have entered this block, so it is skipped.
					if (loc.getCurrentStep() > 0) {
						Direction oppositeSide = newState.getDirection();
						Direction myDir = otherRoute.getDirection();
						// The loco qualifies if its direction is unset or matches the candidate's,
						// or if the candidate has BOTH and the neighbour on the loco's side is
						// this block.
						if (!oppositeSide.isAdjacent() || oppositeSide == myDir) {
							return loc;
						}
						if (myDir.isBoth() && LayoutUtils.getNeighbour(item, oppositeSide) == this) {
							return loc;
						}
					}
				}
			}
		}
		return null;
	}

	protected void applySpeedFor(LocationReservation oldState, BlockAspect state) {
		applySpeed(oldState, LayoutUtils.getAdjacentState(this, oldState.getDirection()), state);
	}

	/**
	 * Works out a target speed from the action state and the aspect. -2 leaves the speed
	 * unchanged, -1 calls an emergency stop and 0 stops the loco. A loco with a manual driving
	 * mode is left alone, and a loco in this block's wait period is treated as facing STOP.
	 */
	protected void applySpeed(LocationReservation oldState, SignalAspect2 signalStatus, BlockAspect state) {
		Locomotive2 loc = oldState.getLocation();
		DrivingMode status = loc.getControlMode();
		if (status.isManual()) {
			return;
		}
		LocoWaitPeriod waiting = getRelayState();
		nl.gallafen.train.measure.SpeedControl signalInfo = getNumberFormat();
		BlockInfo sideInfo = getSideInfo(oldState.getDirection());
		Speeds oldStatus = sideInfo.getSpeeds();
		boolean locIsWaiting = waiting != null && waiting.getLoc() == loc;
		SignalAspect2 aspect = locIsWaiting ? SignalAspect2.STOP : signalStatus;
		float locSpeed = loc.getSpeed();
		// -2 leaves the speed unchanged, -1 requests an emergency stop
		float signalvalue = -2.0F;
		if (status.isAutomatic()) {
			switch (state) {
			case ENTRY:
				// Stop ahead: cap the entry speed and plan the brake and stop points. signalvalue
				// may still be -2 here, which planBrakeAndStop reads as "keep the current step".
				if (aspect.isAnnounced()) {
					BlockType blockType = getType();
					float entryRestriction = signalInfo.getLimit(blockType, oldStatus);
					if (entryRestriction > 0 && locSpeed > entryRestriction) {
						signalvalue = entryRestriction;
					}
					if (sideInfo.hasDistance()) {
						planBrakeAndStop(loc, signalvalue, signalInfo.getBrakeLimit(blockType, oldStatus), sideInfo,
								locIsWaiting);
					}
				} else {
					if (aspect.isShunting()) {
						float entryRestriction = signalInfo.getLimit(getType(), oldStatus);
						if (entryRestriction > 0) {
							signalvalue = entryRestriction;
						}
					} else {
						// A proceed aspect: a slower loco is raised to the aspect limit. A faster
						// one is capped to the block type limit and a brake down to the aspect
						// limit is planned.
						float entryRestriction = computeSpeedLimit(aspect, signalInfo, oldStatus);
						if (entryRestriction > 0) {
							if (locSpeed < entryRestriction) {
								signalvalue = entryRestriction;
							} else {
								float brakeRestriction = signalInfo.getLimit(getType(), oldStatus);
								if (brakeRestriction > 0) {
									if (locSpeed > brakeRestriction) {
										signalvalue = brakeRestriction;
									}
								}
								if (sideInfo.hasDistance()) {
									planBrake(loc, signalvalue, entryRestriction, sideInfo);
								}
							}
						}
					}
				}
				break;
			case BRAKE:
				if (aspect.isAnnounced()) {
					float brakeRestriction = signalInfo.getBrakeLimit(getType(), oldStatus);
					if (brakeRestriction > 0 && locSpeed > brakeRestriction) {
						signalvalue = brakeRestriction;
					}
				} else {
					float blockRestriction = computeSpeedLimit(aspect, signalInfo, oldStatus);
					if (blockRestriction > 0) {
						signalvalue = blockRestriction;
					}
				}
				break;
			case WAIT:
			case STOP:
				if (aspect.isAnnounced()) {
					float brakeRestriction = signalInfo.getBrakeLimit(getType(), oldStatus);
					signalvalue = computeEmergencyStop(loc, brakeRestriction);
				} else {
					float blockRestriction = computeSpeedLimit(aspect, signalInfo, oldStatus);
					// At STOP with the way not announced, the speed becomes 0 when no next block
					// is known. A following one-feedback block that will stop the loco gives the
					// lower of its brake limit and the aspect limit. Otherwise the speed moves
					// toward the aspect limit, and raising it is bounded by the next block's
					// limit.
					TrackEnd trackNode = findNextRouteNode();
					if (trackNode == null) {
						signalvalue = 0;
						logger.warning("Loc speed zero, because no next block node");
					} else {
						TrackElement neighbor = (TrackElement) trackNode.getBlock2();
						if (neighbor == null) {
							signalvalue = 0;
							logger.warning("Loc speed zero, because no next block");
						} else {
							Direction neighSide = trackNode.getSide().reverse();
							BlockInfo info = findBrakingBlock(neighbor, neighSide);
							if (info != null) {
								Speeds infoSpeeds = info.getSpeeds();
								float brakeRestriction = signalInfo.getBrakeLimit(getType(), infoSpeeds);
								if (brakeRestriction > 0) {
									signalvalue = blockRestriction > 0 ? Math.min(brakeRestriction, blockRestriction)
											: brakeRestriction;
								}
							} else {
								if (blockRestriction > 0) {
									if (locSpeed != blockRestriction) {
										if (locSpeed > blockRestriction) {
											signalvalue = blockRestriction;
										} else {
											BlockInfo neighInfo = LayoutUtils.getAdjacentEnd(neighbor, neighSide);
											Speeds neighSpeeds = neighInfo.getSpeeds();
											float neighRestriction = signalInfo.getLimit(neighbor.getType(),
													neighSpeeds);
											signalvalue = neighRestriction == 0 ? blockRestriction
													: Math.min(blockRestriction, neighRestriction);
										}
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		} else {
			// Modes that are neither manual nor automatic only react to a stop ahead, or brake
			// early for a single-feedback block at STOP.
			if (aspect.isAnnounced()) {
				switch (state) {
				case ENTRY:
					if (sideInfo.hasDistance()) {
						float brakeSpeed = signalInfo.getBrakeLimit(getType(), oldStatus);
						planBrakeAndStop(loc, signalvalue, brakeSpeed, sideInfo, locIsWaiting);
					}
					break;
				case BRAKE:
					float brakeRestriction = signalInfo.getBrakeLimit(getType(), oldStatus);
					if (brakeRestriction > 0 && locSpeed > brakeRestriction) {
						signalvalue = brakeRestriction;
					}
					break;
				case WAIT:
				case STOP:
					float brakeRestriction1 = signalInfo.getBrakeLimit(getType(), oldStatus);
					signalvalue = computeEmergencyStop(loc, brakeRestriction1);
					break;
				default:
					break;
				}
			} else {
				if (state.isStop()) {
					BlockInfo brakeInfo = findBrakeTarget();
					if (brakeInfo != null) {
						Speeds brakeStatus = brakeInfo.getSpeeds();
						float brakeRestriction = signalInfo.getBrakeLimit(getType(), brakeStatus);
						if (brakeRestriction > 0 && locSpeed > brakeRestriction) {
							signalvalue = brakeRestriction;
						}
					}
				}
			}
		}
		if (signalvalue != -2.0F) {
			if (signalvalue == -1.0F) {
				loc.emergencyStop();
			} else if (signalvalue == 0) {
				loc.setSpeed(0);
			} else {
				float signal = TrainSpeeds.limitSpeedFor(loc, signalvalue);
				Scheduler scheduler = getSection();
				int value = 0;
				// A loco starting from standstill gets its speed after the signal switch delay, so
				// it does not leave before the signal has changed.
				if (locSpeed == 0) {
					value = getReleaseDelay(sideInfo);
				}
				if (scheduler == null || value == 0) {
					loc.setSpeed(signal);
				} else {
					scheduler.schedule(new SpeedUpdateTask2(this, loc, signal), value);
				}
			}
		}
	}

	/**
	 * Example: a C signal with 500 ms and a B signal with 800 ms give 1500 + 800 = 2300 ms.
	 */
	private int getReleaseDelay(BlockInfo sideInfo) {
		SpeedControl signal1 = sideInfo.getSignalC();
		int switchDelay = signal1 != null ? signal1.getStateDelay() : 0;
		SpeedControl signal2 = sideInfo.getSignalB();
		if (signal2 != null) {
			switchDelay = Math.max(switchDelay, signal2.getStateDelay());
		}
		return DEFAULT_DELAY_MS + switchDelay;
	}

	/**
	 * 0 means no limit, and callers only act on values above 0. EXPECT_STOP_RESTRICTED takes the
	 * smaller non-zero limit; example: 40 and 30 give 30, while 40 and 0 give 40.
	 */
	private float computeSpeedLimit(SignalAspect2 aspect, nl.gallafen.train.measure.SpeedControl signalInfo, Speeds oldStatus) {
		float blockRestriction;
		BlockType blockType = getType();
		switch (aspect) {
		case GO:
			blockRestriction = signalInfo.getLimit(blockType, oldStatus);
			break;
		case RESTRICTED:
			blockRestriction = signalInfo.getRestrictedLimit(blockType, oldStatus);
			break;
		case EXPECT_STOP:
			blockRestriction = signalInfo.getExpectedStopLimit(blockType, oldStatus);
			break;
		case EXPECT_STOP_RESTRICTED:
			float value1 = signalInfo.getRestrictedLimit(blockType, oldStatus);
			float value2 = signalInfo.getExpectedStopLimit(blockType, oldStatus);
			if (value1 == 0) {
				blockRestriction = value2;
			} else if (value2 == 0) {
				blockRestriction = value1;
			} else {
				blockRestriction = value1 < value2 ? value1 : value2;
			}
			break;
		case SHUNT:
			blockRestriction = signalInfo.getShuntLimit(blockType, oldStatus);
			break;
		default:
			blockRestriction = 0;
		}
		return blockRestriction;
	}

	/**
	 * Distance driven since the entry point; 0 without an entry move or a loco position.
	 */
	public float getDistanceToLoc(Locomotive2 loc) {
		BlockEntry move = entryMove.get();
		if (move != null && loc.hasPosition()) {
			return (float) Math.abs(loc.getOccupancy().getDistance() - move.getCorrectedPosition());
		}
		return 0;
	}

	/**
	 * A release waits while the relay outputs stop, or while a station block's loco faces a stop
	 * ahead.
	 */
	private boolean isReleaseBlocked() {
		TrackSection relay = getRelay();
		if (relay != null && relay.getOutputState().isStop()) {
			return true;
		}
		BlockType blockType = getType();
		if (blockType.isStation()) {
			LocationReservation sideReservation = getSideInfo();
			if (sideReservation.isOccupied()) {
				SignalAspect2 stopAspect = LayoutUtils.getAdjacentState(this, sideReservation.getDirection());
				if (stopAspect.isAnnounced()) {
					return true;
				}
			}
		}
		return false;
	}

	private void releaseDeferred(int delay) {
		// getAndSet makes each pending mark lead to at most one release.
		if (releasePending.getAndSet(false)) {
			formatState(delay);
		}
	}

	/**
	 * Whether freeing the route items of this block still waits for the relay or a station stop.
	 */
	public final boolean isPending() {
		return releasePending.get();
	}

	public final void markBrakeCheck() {
		brakeCheckPending.set(true);
	}

	/**
	 * Runs once per mark. A loco checked by length is released by its position; a stopped loco
	 * releases the blocks beyond its overflow index.
	 */
	final void checkBrakeRelease() {
		if (brakeCheckPending.getAndSet(false)) {
			LocationReservation sideReservation = getSideInfo();
			if (sideReservation.isOccupied()) {
				Locomotive2 loc = sideReservation.getLocation();
				if (isLocAtFeedback(sideReservation)) {
					releaseLoc(loc);
				} else if (getCurrentAction() == BlockAspect.STOP) {
					BlockReservation blockReservation = loc.getReservation();
					int index = LayoutUtils.overflowIndex(blockReservation, loc);
					if (index >= 0) {
						releaseUpTo(loc, blockReservation, index);
					}
				}
			}
		}
	}

	/**
	 * Order: brake check first, then any release put off earlier after the short delay, then the
	 * wait timer for this loco if its period is limited.
	 */
	void onLocStopped(Locomotive2 loc) {
		checkBrakeRelease();
		releaseDeferred(SHORT_DELAY_MS);
		LocoWaitPeriod period = getRelayState();
		if (period != null && period.getLoc() == loc) {
			if (!period.isIndefinite()) {
				scheduleTimeout(period);
			}
		}
		if (logger.isLoggable(Level.FINE)) {
			double distance = getDistanceToLoc(loc);
			logger.fine(String.format("Loc '%s' stopped after %.3f m", loc.getName2(), distance));
		}
	}

	/**
	 * Takes remaining as a timestamp in ms, so now minus remaining is the time waited. Within the
	 * period the remaining wait is stored; past it the timer stops, the wait clears and the loco
	 * may drive on.
	 */
	public void withRemaining(long remaining) {
		LocoWaitPeriod relayState = getRelayState();
		if (relayState == null) {
			cancelTimeout();
		} else {
			long locWaitTime = System.currentTimeMillis() - remaining;
			if (locWaitTime <= relayState.getDuration()) {
				setRelayState(relayState.remaining(locWaitTime));
			} else {
				cancelTimeout();
				setRelayState((LocoWaitPeriod) null);
				Locomotive2 loc = getControl();
				onLocNotify2(loc);
			}
		}
	}

	private void scheduleTimeout(LocoWaitPeriod period) {
		Scheduler scheduler = getSection();
		if (scheduler == null) {
			return;
		}
		long start = System.currentTimeMillis();
		// The tick is a tenth of the wait, at most 1 s. Example: 5000 ms ticks every 500 ms and
		// 20000 ms every 1000 ms.
		long delay = Math.min(1000, period.getDuration() / 10);
		TaskHandle handle = scheduler.scheduleAtRate(new BlockTimerTask(this, start), delay, delay);
		// The new handle is stored before the old one is cancelled, so the field never holds a
		// cancelled timer.
		TaskHandle task = rescheduleTask.getAndSet(handle);
		if (task != null) {
			task.cancel(true);
		}
	}

	private void cancelTimeout() {
		TaskHandle task = rescheduleTask.getAndSet(null);
		if (task != null) {
			task.cancel(true);
		}
	}

	private TrackEnd findNextRouteNode() {
		Direction locSide = getSideInfo().getDirection();
		return LayoutUtils.getAdjacentRoute(this, locSide);
	}

	private BlockInfo findBrakeTarget() {
		TrackEnd brakeNode = findNextRouteNode();
		if (brakeNode != null) {
			TrackElement block = (TrackElement) brakeNode.getBlock2();
			if (block != null) {
				Direction side = brakeNode.getSide().reverse();
				return findBrakingBlock(block, side);
			}
		}
		return null;
	}

	/**
	 * Only a block with one feedback serving as both primary and stop, no brake sensor and no
	 * speed distance counts as a braking target. It must also have a waiting loco or an announced
	 * stop; otherwise the result is null.
	 */
	private BlockInfo findBrakingBlock(TrackElement neighbor, Direction side) {
		BlockInfo info = LayoutUtils.getAdjacentEnd(neighbor, side);
		if (info.getSecondary() == null && info.getSpeed() == 0
				&& info.getPrimary() == info.getTertiary()) {
			if (neighbor.getRelayState() != null) {
				logger.fine("Brake earlier for waiting in block with one feedback");
				return info;
			}
			if (LayoutUtils.getAdjacentState(neighbor, side).isAnnounced()) {
				return info;
			}
		}
		return null;
	}

	/**
	 * Returns -1 when the loco's step is above the step that matches the brake limit and it cannot
	 * stop normally; otherwise 0, and the extra stopping distance is only logged.
	 */
	private float computeEmergencyStop(Locomotive2 loc, float brakeRestriction) {
		float signalvalue = 0;
		if (brakeRestriction > 0) {
			int curStep = loc.getCurrentStep();
			int stopStep = TrainSpeeds.speedStepFor(loc, brakeRestriction);
			if (curStep > stopStep) {
				signalvalue = -1.0F;
				if (logger.isLoggable(Level.WARNING)) {
					String name = getName2();
					logger.warning(
							String.format("Emergency stop of loc '%s' (%.1f km/h) in block '%s'", loc.getName2(),
									loc.getSpeedKmh(), name));
				}
			} else {
				if (logger.isLoggable(Level.FINE)) {
					SpeedTable table = loc.getSpeedTable(loc.getDirection());
					if (table != null) {
						Acceleration acceleration = loc.getHorn();
						Gauge gauge = getUnits();
						double stopDist = acceleration.getAccelerationAt(curStep, 0, table) / gauge.getRatio();
						logger.fine(String.format("Loc %s with position %.3f m will stop in %.3f m", loc.getName2(),
								loc.getOccupancy().getDistance(), stopDist));
					}
				}
			}
		}
		return signalvalue;
	}

	/**
	 * True only for a loco with a known position on a side that uses length-based release.
	 */
	final boolean isLocAtFeedback(LocationReservation reservation) {
		Locomotive2 loc = reservation.getLocation();
		if (loc == null) {
			return false;
		}
		if (loc.hasPosition()) {
			return getSideInfo(reservation.getDirection()).useLengthRelease();
		}
		return false;
	}

	/**
	 * Schedules position checks that release blocks behind the loco by length. The needed length
	 * is the loco plus half this block. Example: loco 60 and half-block 10 give 70, which is
	 * checked at 70 if it fits a block of 100. Each further block in the release list subtracts
	 * its reserved length; example: 10 plus 40 leaves 20, checked as LENGTH1.
	 */
	private void updateLengthReleases(Locomotive2 loc, double distance) {
		float locLength = LayoutUtils.totalLength(loc);
		if (locLength <= 0) {
			return;
		}
		float entryLength = locLength + (LayoutUtils.lengthOf(this) / 2);
		float blockLength = getLength();
		if (blockLength == 0 || locLength <= blockLength) {
			if (blockLength == 0 || entryLength <= blockLength) {
				scheduleLengthRelease("LENGTH", loc, distance, entryLength);
			}
			markBrakeCheck();
		}
		BlockReservation blockReservation2 = loc.getReservation();
		ImmutableList route = blockReservation2.getRelease();
		int size = route.size();
		float routeLength = 0;
		for (int i = 0; i < size; i++) {
			TrackElement nextBusyBlock = (TrackElement) route.get(i);
			float nextBlockLength = nextBusyBlock.getLength();
			// A block of unknown length, or one the remaining length already fits into, ends the
			// walk.
			if (nextBlockLength == 0 || entryLength <= routeLength + nextBlockLength) {
				break;
			}
			TrackElement prevBusyBlock = i == 0 ? (TrackElement) blockReservation2.getControl() : (TrackElement) route.get(i - 1);
			routeLength += LayoutUtils.getReservedLength(prevBusyBlock) + nextBlockLength;
			float result = entryLength - routeLength;
			if (result <= 0) {
				break;
			}
			if (blockLength == 0 || result < blockLength) {
				scheduleLengthRelease("LENGTH" + (i + 1), loc, distance, result);
			}
		}
	}

	private void scheduleLengthRelease(String name, Locomotive2 loc, double distance, float meters) {
		float dist = LengthUnit.DEFAULT.toMetres(meters);
		createMovement(name, loc.getDirection(), distance, dist, new DeferredCheckTask(this, loc));
		if (logger.isLoggable(Level.FINE)) {
			logger.fine(String.format("Loc '%s' will be checked for a release on position after %.3f m", loc.getName2(),
					dist));
		}
	}

	public void checkRelease(BlockReservation blockReservation) {
		// Acts on the controlling block of the reservation, which need not be this one.
		TrackElement element = (TrackElement) blockReservation.getControl();
		LocationReservation sideInfo = element.getSideInfo();
		Locomotive2 loc = sideInfo.getLocation();
		if (loc != null && LayoutUtils.getAdjacentEnd(element, sideInfo.getDirection()).useLengthRelease()) {
			((BlockController) element).releaseLoc(loc);
		}
	}

	public boolean releaseLoc(Locomotive2 relLoc) {
		float distFromLoc = getDistanceToLoc(relLoc);
		return releaseWithDistance(relLoc, distFromLoc, LengthUnit.M);
	}

	/**
	 * Converts the position to the default unit and finds the first release slot the loco has
	 * cleared. A non-positive length releases from index 1 when the length is zero or covers the
	 * position; otherwise it searches with the absolute length. It returns true when nothing needs
	 * releasing.
	 */
	private boolean releaseWithDistance(Locomotive2 loc, float position, LengthUnit unit) {
		BlockReservation blockReservation = loc.getReservation();
		boolean forceRelease = blockReservation.hasRelease();
		if (forceRelease || !routeItems.isEmpty()) {
			position = unit.toDefaultUnit(position);
			float locLength = LayoutUtils.totalLength(loc);
			if (locLength > 0) {
				int index = LayoutUtils.findSlot(blockReservation, position, locLength);
				if (index >= 0) {
					return releaseUpTo(loc, blockReservation, index);
				}
			} else if (locLength == 0 || -locLength >= position) {
				releaseUpTo(loc, blockReservation, 1);
			} else {
				int index = LayoutUtils.findSlot(blockReservation, position, -locLength);
				if (index >= 0) {
					return releaseUpTo(loc, blockReservation, index);
				}
			}
		}
		return true;
	}

	/**
	 * Releases the list from its end down to index and stops at the first block that still has an
	 * active sensor. Index 0 then frees this block's own items, unless blocked, in which case
	 * releasePending is set. A higher index frees the items of the block just before it. Example:
	 * three entries and index 1 release entries 2 and 1, then entry 0 frees its items.
	 */
	final boolean releaseUpTo(Locomotive2 loc, BlockReservation blockReservation, int index) {
		if (index < 0) {
			return true;
		}
		ImmutableList route = blockReservation.getRelease();
		int size = route.size();
		if (index < size) {
			if (logger.isLoggable(Level.FINE)) {
				logger.fine("Releasing from index: " + index + "/" + size + " of block " + getName2());
			}
			for (int i = size - 1; i >= index; i--) {
				TrackElement routeItem = (TrackElement) route.get(i);
				if (LayoutUtils.reserveFor(loc, routeItem)) {
					continue;
				}
				logger.fine("Could not release all, because feedback still active");
				return false;
			}
		}
		if (index == 0) {
			if (isReleaseBlocked()) {
				releasePending.set(true);
			} else {
				setVisible(true);
			}
		} else if (index <= size) {
			TrackElement beforeItem = (TrackElement) route.get(index - 1);
			((BlockController) beforeItem).setVisible(true);
		}
		return true;
	}

	/**
	 * Runs the action for the given state once the loc has moved the given
	 * distance from its position, or at once when the distance is not positive.
	 */
	private void scheduleAction(LocationReservation oldState, BlockAspect state, double intendedMove, double value) {
		// Duplicate or earlier actions, such as a repeated sensor trigger, are ignored.
		if (!state.isAfter(getTargetAction())) {
			return;
		}
		setTargetAction(state);
		Runnable task = createMovementTask(oldState, state);
		Locomotive2 loc = oldState.getLocation();
		if (value > 0) {
			String name = state.name();
			PositionCheck check = createMovement(name, loc.getDirection(), intendedMove, value, task);
			if (logger.isLoggable(Level.FINE)) {
				logger.fine(String.format("Loc '%s' at location %.3f m shifted with %.3f m (%s) on block position %s",
						loc.getName2(), intendedMove, value, check, state));
			}
		} else {
			task.run();
		}
		// Runs at scheduling time even when the action itself is deferred.
		onActionApplied(state);
	}

	/**
	 * Target position = start ± distance in the travel direction; the flag marks forward travel. A
	 * null task yields a check that is never queued.
	 */
	final PositionCheck createMovement(String name, TrainDirection direction, double intendedMove, double moveDistance,
			Runnable task) {
		PositionCheck check;
		if (direction.isBackward()) {
			check = new PositionCheck(name, intendedMove - moveDistance, false, task);
		} else {
			check = new PositionCheck(name, intendedMove + moveDistance, true, task);
		}
		if (task != null) {
			movementQueue.enqueue(check);
		}
		return check;
	}

	private Runnable createMovementTask(LocationReservation oldState, BlockAspect state) {
		return new StopCommandTask(this, state, oldState);
	}

	void onActionApplied(BlockAspect state) {
		// After a stop, a manually driven loco with no route and an active interface gets the next
		// block on its side reserved.
		if (state.isStop()) {
			LocationReservation sideReservation = getSideInfo();
			Locomotive2 loc = sideReservation.getLocation();
			DrivingMode status = loc.getControlMode();
			if (status.isManual() && loc.getRouteState() == RouteState.NONE) {
				Slot locStatus = loc.getInterface();
				if (locStatus != null && locStatus.isActive()) {
					Layout layout = getLayout();
					if (layout != null) {
						Direction locSide = sideReservation.getDirection();
						((Controller) layout).getSettings().reserveNext(this, locSide);
					}
				}
			}
		}
	}

	final BlockAspect getCurrentAction() {
		return currentAction.get();
	}

	void setAction(BlockAspect action) {
		// Resetting both values lets scheduleAction accept actions again from this point on.
		currentAction.set(action);
		pendingAction.set(action);
	}

	final BlockAspect getTargetAction() {
		return pendingAction.get();
	}

	final void setTargetAction(BlockAspect targetAction) {
		pendingAction.set(targetAction);
	}

	void onLocNotify2(Locomotive2 loc) {
		if (loc != null) {
			DrivingMode status = loc.getControlMode();
			// Only an automatic loco that is standing still is re-evaluated.
			if (status.isAutomatic() && loc.getSpeed() == 0) {
				onChange(loc);
			}
		}
	}

	public void onChange(Locomotive2 loc) {
		LocationReservation oldState = getSideInfo();
		if (oldState.isUsedBy(loc)) {
			Direction locSide = oldState.getDirection();
			if (locSide.isAdjacent()) {
				SignalAspect2 aspect = getLock(locSide);
				// A stopped loco whose aspect is not announced is given the speed for the STOP
				// state, which may let it start again.
				if (!aspect.isAnnounced()) {
					applySpeed(oldState, aspect, BlockAspect.STOP);
				}
			}
		}
	}

	/**
	 * Handles the loco leaving. Its direction is updated first. A reservation becomes
	 * used-reversed in the controlling block and releasing-reversed elsewhere. In the controlling
	 * block each released block's items move to the block before it; example: release [B1, B2]
	 * hands B1's items to this block and B2's to B1.
	 */
	void onLocLeft(Locomotive2 loc) {
		LocationReservation oldState = getSideInfo();
		if (oldState.getLocation() == loc) {
			updateLocState(loc);
			if (oldState.isReserved()) {
				BlockReservation blockReservation = loc.getReservation();
				LocationReservation nextState;
				if (blockReservation.getControl() == this) {
					nextState = oldState.useReversed();
				} else {
					nextState = oldState.releaseReversed();
				}
				setSideInfoAndMode(nextState, new JunctionRule(loc));
				if (blockReservation.getControl() == this && blockReservation.hasRelease()) {
					List items = blockReservation.getRelease();
					BlockController prev = this;
					for (TrackElement item : (List<TrackElement>) items) {
						BlockController block = (BlockController) item;
						List routeItems2 = block.routeItems.clear();
						if (!routeItems2.isEmpty()) {
							prev.onItemsChanged(routeItems2);
						}
						prev = block;
					}
				}
			}
			if (getElapsed().isSingle()) {
				updateSides(Direction.BOTH);
			}
			onLocNotify2(loc);
		}
	}

	private boolean updateLocState(Locomotive2 loc) {
		TrainDirection locDirection = loc.getDirection();
		boolean locFlip = false;
		TrainDirection blockDirection;
		// Compare-and-set loop, so concurrent updates cannot lose a direction change; an unchanged
		// direction returns false.
		do {
			blockDirection = blockState.get();
			if (blockDirection == locDirection) {
				return false;
			}
			if (blockDirection.isOpposite(locDirection)) {
				locFlip = true;
			}
		} while (!blockState.compareAndSet(blockDirection, locDirection));
		// A reversal makes planned actions invalid, so the action resets to STOP and the queued
		// checks are dropped.
		if (locFlip) {
			setAction(BlockAspect.STOP);
			movementQueue.clear();
		}
		return locFlip;
	}

	/**
	 * Walks forward while the next block is reserved by the same loco: each block is released and
	 * the neighbour becomes used, reversed when it points back. The recursion ends at the first
	 * neighbour not reserved by that loco.
	 */
	static void recheckNeighbor(TrackElement element) {
		LocationReservation state = element.getSideInfo();
		TrackElement neighbour = (TrackElement) LayoutUtils.getNeighbour(element, state.getDirection());
		if (neighbour != null) {
			LocationReservation neighbourState = neighbour.getSideInfo();
			if (neighbourState.isReservedBy(state.getLocation())) {
				element.setSideInfoAndMode(state.release(), new JunctionRule(state.getLocation()));
				if (LayoutUtils.getNeighbour(neighbour, neighbourState.getDirection()) == element) {
					neighbour.setSideInfoAndMode(neighbourState.useReversed(), new JunctionRule(neighbourState.getLocation()));
				} else {
					neighbour.setSideInfoAndMode(neighbourState.use(), new JunctionRule(neighbourState.getLocation()));
				}
				recheckNeighbor(neighbour);
			}
		}
	}

	void onLocNotify(Locomotive2 loc) {
		// The block stays used without a loco while any sensor is still active.
		setSideInfoAndMode(hasActiveFeedback() ? LocationReservation.usedState : LocationReservation.freeState,
				new ClearRelayRule(loc));
	}

	void onItemRemoved(Signal item) {
		// A removed signal is dropped from both sides; a removed relay unsets the relay only if it
		// was this block's own.
		if (item instanceof SpeedControl) {
			SpeedControl block = (SpeedControl) item;
			setPrevSide(getPrevSide().withoutSignal(block));
			setNextSide(getNextSide().withoutSignal(block));
		} else if (item == getRelay()) {
			setRelay((TrackSection) null);
		}
	}

	public void onFeedbackRemoved(Sensor feedback) {
		setFeedbacks(getFeedbacks().without(feedback));
		setPrevSide(getPrevSide().withoutBlock(feedback));
		setNextSide(getNextSide().withoutBlock(feedback));
	}

	private void disposeBlock() {
		// Sensors are re-enabled before they are unwatched, so none stays disabled.
		setSectionsEnabled(feedbackMonitor, true);
		feedbackMonitor.clear();
		relayMonitor.clear();
		releaseRouteLoc();
		clearAdjacentBlocks();
	}

	private void releaseRouteLoc() {
		Locomotive2 loc = getControl();
		if (loc != null) {
			loc.removeListener(locListener);
		}
	}

	private void clearAdjacentBlocks() {
		Route prevRoute = getEndB();
		if (prevRoute != null) {
			prevRoute.release();
		}
		Route nextRoute = getEndA();
		if (nextRoute != null) {
			nextRoute.release();
		}
	}

	private boolean isLocPresent() {
		return getSideInfo().getLocation() != null;
	}

	private void releaseIfLocPresent() {
		if (getSideInfo().getLocation() != null) {
			setSideInfo(LocationReservation.freeState);
		}
	}

	@Override
	public void reset() {
		cancelTimeout();
		movementQueue.clear();
		releaseIfLocPresent();
		disposeBlock();
		super.reset();
	}

	@Override
	protected void notifyPropertyChanged(Property property, Object value) {
		onPropertyChanged((PropertyKey2) property, value);
	}

}
