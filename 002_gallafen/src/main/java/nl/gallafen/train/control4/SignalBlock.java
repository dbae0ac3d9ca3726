package nl.gallafen.train.control4;

import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.Blocks;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.CarPosition;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.CarRef;
import nl.gallafen.train.model.FeedbackList;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.Locomotive3;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.AspectState;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.path.Path;
import nl.gallafen.train.model.route.RouteHandler;
import nl.gallafen.train.path.RouteLocks;
import nl.gallafen.train.path.RouteStrategy;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.NodeListener;
import nl.gallafen.train.track.model.NodeObserver;
import nl.gallafen.util.Sets;

/**
 * A block that keeps the signals on its previous and next side in step
 * with its state and tracks the cars that occupy or reserve it.
 *
 * <p>
 * A {@code SignalBlock} extends {@link LaneTrack}.
 * </p>
 */
public final class SignalBlock extends LaneTrack implements NodeListener {

	/** Logger for this class. */
	private static final Logger LOGGER = Logger.getLogger(SignalBlock.class.getName());

	/** Last signal passed to the occupant on the next side. */
	private final AtomicReference nextAspect = new AtomicReference<>(AspectState.SIGHT);

	/** Last signal passed to the occupant on the previous side. */
	private final AtomicReference prevAspect = new AtomicReference<>(AspectState.SIGHT);

	/**
	 * Atomic reference to the next cursor that links this signal to the next neighboring block.
	 */
	private final AtomicReference nextLink = new AtomicReference(null);

	/**
	 * Atomic reference to the previous cursor that links this signal to the previous neighboring block.
	 */
	private final AtomicReference prevLink = new AtomicReference<>(null);

	/** Atomic reference to a pending task. */
	private final AtomicReference pendingTask = new AtomicReference<>();

	/**
	 * Feedback events of the block's feedbacks are routed through this adapter to LaneListener.
	 */
	private final RouteEventAdapter feedbackRouter = new RouteEventAdapter(new LaneListener(this));

	/**
	 * Tracks the locomotives on both sides so that updateSignals can tell whether the set of
	 * signal occupants changed.
	 */
	private final ItemTracker signalChangeDetector = new ItemTracker(new SignalListener(this));

	private final LaneUpdater laneUpdater = new LaneUpdater(new CarListener(this));

	/**
	 * Assigned in the constructor rather than inline, so that this block is handed over only after
	 * the super constructor has run.
	 */
	private final SpeedController carTracker;

	private final Listener carListener = new OccupantListener(this);

	/** Locks on the accessories of the routes claimed into this block; null when none are kept. */
	private volatile RouteLocks routeLocks;

	/** Handles the route steps the block passes on; null when the steps are visited directly. */
	private volatile RouteHandler routeHandler;

	/** The path the block's cars are controlled along; null when none is set. */
	private volatile Path path;

	/**
	 * Constructs a new {@code SignalBlock}.
	 */
	public SignalBlock(String name, String id) {
		super(name, id);
		this.carTracker = new SpeedController(this);
	}
	
	/**
	 * A car that is not running gets a timed release from the traffic rule; a running car with no
	 * route strategy is released at once.
	 */
	final void onCarEntered(ControlledVehicle car) {		
		if (!car.getTrackState().isRunning()) {
			scheduleRelease(car);
		} else {
			final RouteStrategy strategy = car.getPosition();
			if (strategy != null) {
				strategy.onBlockFreed(this);
			} else {
				car.releaseRoute();
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	final void setPosition(Occupant occupant) {
		// Releasing the car drops its turn direction, its path and its entry in the traffic rule
		// before its control lane on this block is removed.
		if (occupant instanceof ControlledVehicle) {
			// car on the block is released
			final ControlledVehicle car = (ControlledVehicle) occupant;
			TrainUtils.setTurnDirection(car, TurnDirection.NONE); 
			carTracker.resetPath(car);
			updateTrafficRule((UnaryOperator<CarPositionList>) list -> list.removeCar(car));
			final LaneControl lanes = car.getBrake();
			LaneControl newLanes = lanes.releaseLane(this);
			// LaneControl returns the same instance when nothing changed, so the brake is reassigned
			// and logged only on a real change.
			if (newLanes != lanes) {
				car.setBrake(newLanes);
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Remove control lane '"+getName()+"' for car "+car.getName());	
				}	
			}
		} else if (occupant instanceof nl.gallafen.train.control4.CarPosition) {
			// car's reservation is removed from the block
			final ControlledVehicle car = ((nl.gallafen.train.control4.CarPosition)occupant).getCar();
			final LaneControl lanes = car.getBrake();
			LaneControl newLanes = lanes.releaseReserved(this);
			if (newLanes != lanes) {
				car.setBrake(newLanes);
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Remove reservation lane '"+getName()+"' for car "+car.getName());	
				}	
			}
		}
	}
	
	final void onOccupantRemoved(Occupant occupant) {
		if (occupant instanceof ControlledVehicle) {
			// car reservation is added on the route block
			final ControlledVehicle car = (ControlledVehicle) occupant;
			final LaneControl lanes = car.getBrake();
			LaneControl newLanes = lanes.takeControl(this);
			if (newLanes != lanes) {
				car.setBrake(newLanes);
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Add reservation lane '"+getName()+"' for car "+car.getName());	
				}
				// The control track and any differing reserved track come from the lanes as they
				// were before this block was added.
				if (!lanes.isEmpty()) {
					final Turnout controlTrack = lanes.getLaneControl();
					final Turnout reserveTrack = lanes.getReservedLane();
					LaneHelper.canReserve(car, controlTrack);
					if (reserveTrack != null) {
						// A reserved track that is neither this block nor the control track is
						// reserved as well, and the car gets a warning about the unexpected lane.
						if ((reserveTrack != this) && (reserveTrack != controlTrack)) {
							LaneHelper.canReserve(car, reserveTrack);
							car.setSignal(StatusMessage.ofLevelFormatted(MessageLevel.WARNING, "route.info.lane.wrong", getName(),
									reserveTrack.getName(),
									controlTrack.getName()));							
						}
					}
				}
				// The waiting delay is only added when the lanes actually changed and the car is
				// ready.
				if (car.getTrackState().isActive()) {
					applyDelay(car);
				}
			}
		} else if (occupant instanceof nl.gallafen.train.control4.CarPosition) {
			// car reservation is added on the (traffic) block
			final ControlledVehicle car = ((nl.gallafen.train.control4.CarPosition)occupant).getCar();
			final LaneControl lanes = car.getBrake();
			LaneControl newLanes = lanes.reserveLane(this);
			if (newLanes != lanes) {
				car.setBrake(newLanes);
				if (LOGGER.isLoggable(Level.FINE)) {
					LOGGER.fine("Add reservation lane '"+getName()+"' for car "+car.getName());	
				}	
			}
		}
	}

	final void forwardCarEvents(TrackRoute route) {
		if (route.isEmpty()) return; // nothing to forward
		RouteHandler handler = getRouteHandler();
		if (handler != null) {
			handler.handle(route);
		} else {
			// Without a handler each step is still visited through isBlocked, so no step is
			// skipped.
			route.forEach((Consumer<AccessoryStep>) AccessoryStep::isBlocked);
		}
	}

	final RouteLocks getRouteLocks() {
		return routeLocks;
	}

	final RouteHandler getRouteHandler() {
		return routeHandler;
	}

	public final Path getPath() {
		return path;
	}

	public final void setPath(Path path) {
		this.path = path;
	}

	final SpeedController getCarTracker() {
		return carTracker;
	}

	/**
	 * Determines the direction of a locomotive relative to this signal block.
	 *
	 * <p>The method checks whether the locomotive is on the next or previous side
	 * of the block using the occupant in {@link LaneSideInfo}.</p>
	 *
	 * @param loco the locomotive to determine the side for
	 * @return
	 * 	{@link TrackSide#NEXT} if the locomotive is on the next side,
	 * 	{@link TrackSide#PREV} if the locomotive is on the previous side,
	 * 	or {@link TrackSide#NONE} if not found on either side
	 */
	final TrackSide directionOf(Locomotive3 loco) {
		// The next side is checked first, so a locomotive occupying both sides is reported as
		// NEXT.
		TrackSide side = TrackSide.NONE;
		if (matchesSide(getNextSideInfo(), loco)) {
			side = TrackSide.NEXT;
		} else {
			if (matchesSide(getPrevSideInfo(), loco)) {
				side = TrackSide.PREV;
			}
		}
		return side;
	}
	
	private static boolean matchesSide(LaneSideInfo sideInfo, Locomotive3 loco) {
		// This is an identity comparison, so an equal but distinct locomotive does not match.
		return loco == sideInfo.getOccupant();
	}
	
	@Override
	public void onRemoved(Node position) {
		// ignore
	}
	
	@Override
	public void onAdded(Node position) {
		// ignore
	}

	public GroupNode getPrevNeighbour() {
		final Node position = getPrevSideInfo().getNode();
		return (position != null) ? position.firstGroup() : null;
	}
	
	public GroupNode getNextNeighbour() {
		final Node position = getNextSideInfo().getNode();
		return (position != null) ? position.firstGroup() : null;		
	}
	
	public GroupNode getNeighbour(TrackSide side) {
		switch(side) {
			case PREV: return getPrevNeighbour();
			case NEXT: return getNextNeighbour();
			default: return null;
		}
	}

	@Override
	protected void setProperty(LaneProperty property, Object value) {
		switch(property) {
		case PREV_SIDE_INFO:
			// The new side info is compared with the current one before super.setProperty stores
			// it, so this call must stay ahead of it.
			updateSignals((LaneSideInfo) value, getPrevSideInfo(), TrackSide.PREV);
			break;
		case NEXT_SIDE_INFO:
			updateSignals((LaneSideInfo) value, getNextSideInfo(), TrackSide.NEXT);
			break;
		case FEEDBACKS:
			updateFeedbacks((SpanList)value, getFeedbacks());
			break;
		case ID:
			onIdChanged();
			break;
		case INTERFACE:
			onInterfaceChanged();
			break;
		default:
			break;
		}
		super.setProperty(property, value);
	}

	private void onInterfaceChanged() {
		final Controller controller = getController();
		if (controller != null) {
			final Route route = getRoute();
			// Only controller-capable cars on a non-empty route get the new controller.
			if (!route.isEmpty()) {
				route.forEachTrack((Consumer<ControlledVehicle>) car -> {
					if (nl.gallafen.train.model.TrainUtils.canUse(car, controller)) {
						car.setTrain(controller);
					}
				});
			}
		}
	}

	private void onIdChanged() {
		final Identifier identifier = getIdentifier();
		// An invalid identifier is never passed on to the cars.
		if (identifier.isValid()) {
			final Controller controller = getController();
			if (controller != null) {
				final Route route = getRoute();
				if (!route.isEmpty()) {
					route.forEachTrack((Consumer<ControlledVehicle>) car -> {
						if (nl.gallafen.train.model.TrainUtils.canUse(car, controller)) {
							car.setIdentifier(identifier);
						}
					});
				}
			}
		}
	}

	private void updateFeedbacks(SpanList newFeedbacks, SpanList currentFeedbacks) {
		final RouteEventAdapter adapter = feedbackRouter;
		adapter.setNodes(newFeedbacks, null);
	}

	private void updateSignals(LaneSideInfo info1, LaneSideInfo info2, TrackSide side) {
		// The route side opposite to the changed side adds its occupants to the old set, so a
		// locomotive moving between the two counts as no change.
		final LaneSideInfo routeInfo = LaneHelper.getRoute(this, side.opposite());
		// The neighbour cursor is replaced only when the position object itself changed, compared
		// by identity.
		if (info1.getNode() != info2.getNode()) {	
			updateNeighbourLink(info1.getNode(), info2.getNode(), side);
		}
		Set<Locomotive3> set1 = Sets.newHashSet(2);
		Set<Locomotive3> set2 = Sets.newHashSet(3);
		info1.collectOccupants(set1);
		info2.collectOccupants(set2);
		routeInfo.collectOccupants(set2);
		if (signalChangeDetector.applyDiff(set1, set2, null)) {
			if (LOGGER.isLoggable(Level.FINER)) {
				LOGGER.finer("Signals changed for block " + getName());
			}
			propagateSignal(side);
		}
	}

	private void updateNeighbourLink(Node pos1, Node pos2, TrackSide side) {
		// The cursor is taken from the current position, and the reference then stops the old
		// cursor and starts this one.
		final NodeObserver cursor = (pos2 != null) ? pos2.observe(this) : null;
		if (side.isNext()) {
			clearListener(nextLink, cursor);
		} else {
			if (side.isPrevious()){
				clearListener(prevLink, cursor);
			}
		}
	}
	
	/**
	 * Synchronizes the signal state of the occupants on the given side(s) of the {@link SignalBlock}.
	 */
	void propagateSignal(TrackSide side) {
		if (side.isNext() || side.isBoth()) {
			final Locomotive3 nextLoco = getNextSideInfo().getOccupant();
			syncSignalState(nextLoco, TrackSide.NEXT);
		}
		if (side.isPrevious() || side.isBoth()) {
			final Locomotive3 prevLoco = getPrevSideInfo().getOccupant();
			syncSignalState(prevLoco, TrackSide.PREV);
		}
	}
	
	/**
	 * Passes the given aspect to the occupant of the specified {@link LaneSideInfo}, if any.
	 */
	private void applySignal(LaneSideInfo sideInfo, PackedAspect signal, TrackSide side) {
		final Locomotive3 occupant = sideInfo.getOccupant();
		// The cached aspect for the side is updated only when the occupant's signal actually
		// changes.
		AtomicReference acquire = side.isNext() ? nextAspect : prevAspect;
		if (occupant != null) {
			applyAspect(occupant, signal, acquire);
		}
	}

	/**
	 * Signal to the {@link Locomotive3}, if necessary
	 */
	private static void applyAspect(Locomotive3 asp, PackedAspect signal, AtomicReference prevSignal) {
		Signal3 newSignal = signal.resolve(asp);
		if (asp.getSignal() != newSignal) {
			if (prevSignal != null) {
				prevSignal.set(newSignal);
			}
			asp.setSignal(newSignal);
		}
	}

	/**
	 * Synchronizes the signal state of the given {@link Locomotive3} when it is on one side of this block.
	 */
	@SuppressWarnings("unchecked")
	final void onSignalChanged(Locomotive3 asp) {
		final TrackSide side = directionOf(asp);
		if (side.isSpecific()) {
			syncSignalState(asp, side);
		}
	}
	
	/**
	 * Takes over the signal of the specified {@link Locomotive3} as the block's
	 * aspect for the given side, if it differs from the last known one.
	 */
	private final void syncSignalState(Locomotive3 asp, TrackSide side) {
		if (asp == null) return;
		final Signal3 newSignal = asp.getSignal();
		// getAndSet stores the new signal and returns the old one at once, so a repeated or echoed
		// signal stops here and setSignalAspect is not called again.
		if (newSignal == (side.isNext() ? nextAspect : prevAspect).getAndSet(newSignal)) {
			return;
		}
		final PackedAspect signal = newSignal.getAspect();
		if (LOGGER.isLoggable(Level.FINE)) {
			LOGGER.fine("Block signal state of '" + this.getName() + "' changed to '" + signal
					+ "', because of a manual action signal change in " + asp.getName());
		}	
		reserve(signal, side);	
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean tryReserve(PackedAspect aspect, TrackSide side) {
		// The aspect reaches the occupant only when the superclass accepted the reservation.
		boolean allowed = super.tryReserve(aspect, side);
		if (allowed) {
			applySignal(LaneHelper.getRoute(this, side), aspect, side);
		}
		return allowed;
	}	
	
	@Override
	protected void onStateChanged(Route oldRoute, Route newRoute) {
		// Car listeners are updated before the tracker and the lanes, so those steps see the new
		// occupants.
		laneUpdater.updateDiff(oldRoute, newRoute, carListener);
		carTracker.onStateChanged(newRoute);
		updateLanes(oldRoute, newRoute);
		Blocks.updateSegments(this, newRoute);
	}

	@SuppressWarnings("unchecked")
	final void updateLanes(Route oldRoute, Route newRoute) {
		for (nl.gallafen.train.control4.CarPosition carPos : (Iterable<nl.gallafen.train.control4.CarPosition>)oldRoute.getItems()) {
			TrackRoute cons = carPos.getConstraint();
			if (!cons.isEmpty()) {
				nl.gallafen.train.control4.CarPosition newPosition = newRoute.itemFor(carPos.getCar());
				// Steps still constrained in the new route are left out, so only the dropped
				// constraint steps are forwarded.
				if (newPosition != null && newPosition.hasConstraint()) {
					forwardCarEvents(cons.without(newPosition.getConstraint()));
				} else {
					forwardCarEvents(cons);
				}
			}
		}
	}

	/**
	 * Adds a timed wait for the car to the traffic rule when its waiting chance applies.
	 */
	final void applyDelay(ControlledVehicle car) {
		WaitingChance wait;
		RouteStrategy strategy = car.getPosition();
		if (strategy != null) {
			wait = strategy.chanceFor(this);
		} else {
			wait = this.getWait();
		}
		final int millis;
		if (wait.hasChance()) {
			float rollWait = wait.rollWait();
			// Seconds are turned into whole milliseconds, e.g. 1.4996 s gives 1500 ms; a roll that
			// rounds to 0 adds no entry.
			millis = Math.round(rollWait*1000f);
			if (millis > 0) {
				updateTrafficRule((UnaryOperator<CarPositionList>) list -> list.append(CarPosition.of(millis, car, 0L)));
			}
		}
	}

	// ----------------------------------------------------------------------
	// carEvent handling
	// ----------------------------------------------------------------------
		
	@SuppressWarnings("unchecked")
	final void scheduleRelease(ControlledVehicle car) {
		// At most one release task runs at a time; a new one is started only when none is pending.
		if (pendingTask.get() != null) return;
		final CarPosition position = getTrafficRule().findCar(car);
		if (position != null) {
			final Scheduler scheduler = getScheduler();
			if (scheduler != null) { 
				// The task advances the rule by 1000 ms every 1000 ms, matching its own period.
				final Future future = scheduler.scheduleWithFixedDelay(new DelayedRelease(this, 1000), 1000L, 1000L);
				replaceTask(future);
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	final void replaceTask(Future future) {
		// The old task is cancelled after the swap, so two tasks never stay registered together.
		final Future prev = (Future) pendingTask.getAndSet(future);
		if (prev != null) {
			prev.cancel(true);
		}
	}
	
	final void addCarEvent(RailItem event) {
		carTracker.applyRoute(event);
	}
		
	// -----------------------------------------------------------------------
	
	final void handleFeedback(RailItem event, FeedbackList feedback) {
		FeedbackList current = event.getFeedbacks();
		if (current instanceof CarRef) {
			final CarRef carRef = (CarRef) current;
			final ControlledVehicle car = carRef.getCar();
			switch (carRef.getType()) {
			case MANUAL:
				carTracker.clearRouteFor(event, car);
				break;
			case FEEDBACK:
				carTracker.setRoute(event, car);
				break;
			default:
				break;
			}
		}
	}

	void onSignalUpdate(TrackElement element) {
		if (element instanceof Locomotive3) {
			final Locomotive3 loco = (Locomotive3) element;
			// The locomotive is released on both sides; each side keeps the info without it.
			setPrevSideInfo(getPrevSideInfo().releaseOccupant(loco));
			setNextSideInfo(getNextSideInfo().releaseOccupant(loco));
		}
	}
	
	// --------------------------------------------------------------------------

	/**
	 * The feedback of the span is passed to the car tracker, which looks ahead from it; a null span,
	 * for a feedback the block does not hold, is passed over.
	 */
	private void applyFeedback(Span span) {
		if (span != null) {
			carTracker.applyRoute(span.getFeedback());
		}
	}

	final void initLane(RailItem event) {
		applyFeedback(getFeedbacks().spanOf(event));
		updateState(route -> ((Route) route).filterKind(event));
	}
	
	/**
	 * Stops the cursor held by the reference, then starts the given cursor and keeps it in the reference.
	 * 
	 * @param listen the reference holding the current cursor
	 * @param neighbour the cursor to start, may be {@code null}
	 */
	private static void clearListener(AtomicReference listen, NodeObserver neighbour) {
		// The old cursor is stopped before the new one starts, so two cursors for one side never
		// run together.
		final NodeObserver prev = (NodeObserver) listen.getAndSet(neighbour);
		if (prev != null) {
			prev.onDetach();
		}
		if (neighbour != null) {
			neighbour.onAttach();
		}
	}

	final void onCarLeft(ControlledVehicle car) {
		carTracker.resetPath(car);
		LaneHelper.canReserve(car, this);
	}
	
	private void disposeAll() {
		feedbackRouter.clearListeners();
		signalChangeDetector.clearListeners();
		laneUpdater.clearListeners();
		clearNeighbours();
	}

	private void clearNeighbours() {
		clearListener(prevLink, null);
		clearListener(nextLink, null);
	}
	
	@Override
	public void dispose() {
		// The tracker is stopped before the listeners and neighbour cursors are torn down.
		carTracker.stop();
		disposeAll();
		super.dispose();
	}
}
