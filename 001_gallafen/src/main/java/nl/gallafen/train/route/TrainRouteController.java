/*
 * Runs one train along a route by driving two state machines: a plan state that reserves blocks
 * ahead of the train and a train state that starts, drives, stops and waits the train.
 * startTrainRoute schedules doStartRoute, which checks the train and its start block, creates the
 * TrainStrategy, seeds the reservation list and enters the START plan state. findNextBlock asks
 * the RouteFinder for candidate paths, reserves a free one or parks blocked requests in the
 * ReservationTimer. Train events arrive through handleBlockChange, onDirectionChange and
 * onBlockEntered and move the train state along the reservations. stopRoute tears everything down,
 * and every other step assumes a route is active.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.handlers.AutomaticCoordinator;
import nl.gallafen.train.handlers.ItemTexts;
import nl.gallafen.train.model.handlers.LayoutPlan;
import nl.gallafen.train.handlers.LayoutUtil;
import nl.gallafen.train.model.handlers.RouteEvent;
import nl.gallafen.train.model.handlers.SignalSet;
import nl.gallafen.train.listener2.ModelListener;
import nl.gallafen.train.listener2.RouteListener;
import nl.gallafen.train.listener2.TrackEventListener;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockControl;
import nl.gallafen.train.model.BlockEvent;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.ControllerContext;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Host;
import nl.gallafen.train.model.Junction;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteCallback;
import nl.gallafen.train.model.RouteError;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteRequest;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.RouteStep;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Routing;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.StationWaiter;
import nl.gallafen.train.model.Step;
import nl.gallafen.train.model.StopSignal;
import nl.gallafen.train.model.SwitchState2;
import nl.gallafen.train.model.TrainPosition;
import nl.gallafen.train.model.path.TrainPath;
import nl.gallafen.util.ByteCodecs;
import nl.gallafen.util.CircularArrayDeque;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ConsumableDeque;

/**
 * Holds the reservation list, the two state machines and callbacks in atomic references shared
 * between the scheduled callbacks, the listener adapter and the public start and stop calls.
 */
public final class TrainRouteController extends AbstractRouteController {
	private static final Logger LOG = Logger.getLogger(TrainRouteController.class.getName());
	/**
	 * Serves as the delay in milliseconds for re-planning, as the floor for in-block waits and as
	 * the index handed to the wait functions.
	 */
	private static final int DEFAULT_WAIT_MS = 100;

	/**
	 * Ordered reservations: first() is the node the train is in or leaving, and last() is the
	 * farthest node reserved so far.
	 */
	private final RouteNodeList reservations = new RouteNodeList();
	/**
	 * Holds the scheduled start of a route, so that a new start or a stop cancels a setup that has
	 * not yet run.
	 */
	private final AtomicReference pendingCallback = new AtomicReference<>();
	private final ReservationTimer timer;
	private final PathWaiter waiter;
	/**
	 * These route settings are written together under synchronized(this) and read without the
	 * lock, so volatile keeps each single read current.
	 */
	private volatile RouteType runMode = RouteType.DEFAULT;
	private volatile ControlType2 changeControl;
	/**
	 * Planning idles once the train holds at least this many reserved blocks, unless the last node
	 * is continuous.
	 */
	private volatile int startBlocks = 2;
	/**
	 * In a station block the train starts only after this many reservations; applySpeeds keeps it
	 * no larger than startBlocks.
	 */
	private volatile int minBlocks = 1;
	private volatile RouteMode dependency = RouteMode.DEPENDENT;
	private volatile boolean reversed = false;
	private final StateMachine routeState;
	private final StateMachine trainState;
	private final AutomaticCoordinator automaticCoordinator;
	private final ModelListener trainListener;
	/**
	 * Holds at most one watcher, attached to watchedBlock; swapPendingBlock replaces both
	 * together.
	 */
	private final AtomicReference blockWatcher;
	private volatile Block2 watchedBlock;
	/**
	 * The active TrainStrategy, or null when no route runs; hasRoute and every early return on a
	 * missing route test this.
	 */
	private final AtomicReference route;
	/**
	 * Reverses the train; scheduleFromWait runs it halfway through a scheduled wait.
	 */
	private final Runnable releaseAction;
	private final StationWaiter stationWaiter;
	/**
	 * Holds the pending reversal during a wait, kept apart from pendingCallback so that the two
	 * are cancelled independently.
	 */
	private final AtomicReference pendingTrainCallback;

	public TrainRouteController(ControllerContext context, Host host, Decoder decoder, RouteListener listener) {
		super(context, host, decoder, listener);
		// The coordinator runs function sequences and calls onBlockChanged when one is done, which
		// resumes the route.
		automaticCoordinator = new AutomaticCoordinator(host, this::showNotice, this::onBlockChanged);
		timer = new ReservationTimer();
		waiter = new PathWaiter(getRouteFinder(), this::onRouteReset);
		// Each state machine calls its handler with the state it enters, so the state set here
		// decides which step runs next.
		routeState = new StateMachine(context, PlanState.IDLE, this::handleRouteState);
		trainState = new StateMachine(context, TrainState.IDLE, this::handleTrainState);
		trainListener = new TrainListenerAdapter(this);
		blockWatcher = new AtomicReference();
		route = new AtomicReference();
		releaseAction = () -> getTrain().reverse();
		pendingTrainCallback = new AtomicReference();
		stationWaiter = new WaitAction(this);
	}

	/**
	 * Runs the action for the train state just entered; IDLE, WAITING_NEXT_BLOCK_ARRIVAL and
	 * WAITING_TO_STOP have no action and are left only through events or other handlers.
	 */
	private void handleTrainState(TrainState state) {
		switch (state) {
			case START_TRAIN:
				startTrain();
				break;
			case WAITING_AUTOMATIC:
				waitForNextBlock();
				break;
			case WAIT_ON_STATION:
				finishWait();
				break;
			case ARRIVED_IN_NEXT_BLOCK:
				onArrivedInNextBlock();
				break;
			case STOPPED_FOR_WAIT:
				onStoppedForWait();
				break;
			case WAIT_IN_BLOCK:
				waitInBlock();
				break;
			case FINISH:
				completeRoute();
				break;
		}
	}

	/**
	 * Runs the planning action for the plan state just entered; IDLE, WAITING_PATH_NEXT_FREE,
	 * WAITING_TRAIN_CONTINUE and FINISH wait for something else to change the state.
	 */
	private void handleRouteState(PlanState state) {
		switch (state) {
			case START:
				startRouteIfReady();
				break;
			case FIND_NEXT_BLOCK:
				findNextBlock();
				break;
			case WAITING_RESERVATIONS:
				retryReservations();
				break;
		}
	}

	final LayoutPlan getLayoutPlan() {
		return (LayoutPlan) getContext().getLayout();
	}

	final Decoder getTrain() {
		return (Decoder) getActive();
	}

	/**
	 * Swaps the controlled decoder; a null decoder or the same decoder does nothing, otherwise the
	 * listener moves to the new decoder and its route settings are applied.
	 */
	final void replaceTrain(Decoder decoder) {
		if (decoder == null) {
			return;
		}
		Decoder train = (Decoder) setControlled(decoder);
		if (train == decoder) {
			return;
		}
		train.removeListener(trainListener);
		getLayoutPlan().replaceTrain(train, decoder);
		decoder.addListener(trainListener);
		applySpeeds(decoder.getRouteSettings());
	}

	/**
	 * Attaches a fresh watcher for train to block, or with a null train only detaches the current
	 * watcher.
	 */
	private void swapPendingBlock(Block2 block, Decoder train) {
		ReservationWatcher watcher;
		if (train != null) {
			watcher = new ReservationWatcher(this, train);
		} else {
			watcher = null;
		}
		// getAndSet keeps a single watcher per controller; the previous one is detached from the
		// block it was added to before the new one is added.
		TrackEventListener pending = (TrackEventListener) blockWatcher.getAndSet(watcher);
		Block2 previousBlock = watchedBlock;
		watchedBlock = block;
		if (pending != null && previousBlock != null) {
			previousBlock.removeTrackListener(pending);
		}
		if (watcher != null) {
			block.addTrackListener(watcher);
		}
	}

	/**
	 * startTrain uses this to try again later, and onBlockEntered uses it to handle WAIT_IN_BLOCK
	 * again; delay is in milliseconds.
	 */
	void scheduleWait(long delay) {
		trainState.retrigger(delay);
	}

	/**
	 * A forced control mode is always taken over from the train; any other mode is taken over only
	 * while the train state is running.
	 */
	void updateFromTrain() {
		ControlType2 control = getTrain().getControlMode();
		if (control.isForced()) {
			setControl(control);
		} else if (getTrainState().isRunning()) {
			setControl(control);
		}
	}

	/**
	 * When the train is waiting to stop, STOPPED_FOR_WAIT follows after 20 ms; in any other state
	 * resumeIfFree checks whether a turn toward the next reservation is needed.
	 */
	final void stopWaiting() {
		if (!trainState.transition(TrainState.WAITING_TO_STOP, TrainState.STOPPED_FOR_WAIT, 20)) {
			resumeIfFree();
		}
	}

	/**
	 * Shows the error as a warning, stops the route with an emergency stop and notifies listeners.
	 */
	final void handleError(RouteError error) {
		setStatus(StatusMessage.create(Severity.WARNING, error.getMessageKey()));
		stopRoute(true);
		fireChanged();
	}

	/**
	 * Handles a train that has come to rest in its current block: with a scheduled wait it stops
	 * and runs the wait functions, and with no wait and no further reservation it finishes 500 ms
	 * later.
	 */
	private void onStoppedForWait() {
		Decoder train = getTrain();
		Block2 currentBlock = train.getPosition().getBlock();
		if (currentBlock == null) {
			return;
		}
		RouteNode node = reservations.first();
		RouteStep step = Routing.getScheduledWait(currentBlock, train);
		if (step != null) {
			LayoutUtil.stop(train);
			if (node != null) {
				RouteState state = node.getState();
				// A reversal halfway through the wait is scheduled only when the first block
				// allows waiting, the dependency mode covers this train, and the node forces a
				// stop or is a stop point not reached by shunting.
				boolean shouldResume = Routing.canWaitIn(node.getBlock()) && dependency.appliesTo(train);
				if (shouldResume && (state.forcesStop() || (node.getStep().isStopPoint() && !shouldShunt(node)))) {
					scheduleFromWait(step);
				}
				applyStopSignalWithIndex(state.getBlockConfig().getWaitFunctions(), DEFAULT_WAIT_MS);
			}
			// Waits shorter than 100 ms still spend 100 ms before WAIT_IN_BLOCK runs; longer waits
			// enter it at once and watch the block for the train.
			if (step.getDelay() < DEFAULT_WAIT_MS) {
				trainState.setDelayed(TrainState.WAIT_IN_BLOCK, DEFAULT_WAIT_MS);
			} else {
				trainState.set(TrainState.WAIT_IN_BLOCK);
				swapPendingBlock(currentBlock, train);
			}
		} else if (RouteNodeList.isNullOrLeaf(node)) {
			trainState.setDelayed(TrainState.FINISH, 500L);
		}
	}

	/**
	 * Entering a block ends the block watch; during an in-block wait the pending reversal is
	 * cancelled and WAIT_IN_BLOCK is handled again after 10 ms.
	 */
	void onBlockEntered(Block2 block) {
		swapPendingBlock(block, null);
		if (getTrainState() == TrainState.WAIT_IN_BLOCK) {
			setCallback(null);
			scheduleWait(10);
		}
	}

	/**
	 * Replaces the entry of the copy's owner in the block with a step bound to this train, and
	 * watches the block for the train.
	 */
	void setSpeedForBlock(Block2 block, RouteStep copy, Decoder train) {
		RouteStep step = copy.forTrain(train);
		swapPendingBlock(block, train);
		block.update(e -> e.remove(copy.getOwner()).add(step));
	}

	/**
	 * Keeps at most one pending train callback; the one it replaces is cancelled with false.
	 */
	void setCallback(RouteCallback callback) {
		RouteCallback old = (RouteCallback) pendingTrainCallback.getAndSet(callback);
		if (old != null) {
			old.cancel(false);
		}
	}

	/**
	 * Schedules the reversal at half the wait, using a right shift: 3000 ms gives 1500 ms, while
	 * waits under 4 ms give less than 2 and schedule nothing.
	 */
	private void scheduleFromWait(RouteStep step) {
		long delay = step.getDelay() >> 1;
		if (delay >= 2) {
			setCallback(schedule(releaseAction,delay));
		}
	}

	/**
	 * Compares the side the train faces with the side needed to reach the reservation for the next
	 * block; when both are set and differ, the train goes IDLE and planning resumes so that
	 * startTrain can turn it.
	 */
	private void resumeIfFree() {
		Decoder train = getTrain();
		TrainPosition position = train.getPosition();
		Block2 current = position.getBlock();
		if (current == null) {
			return;
		}
		Block2 next = position.getNextBlock();
		// Each early return leaves the train state as it is, so nothing resumes unless some other
		// event moves it on.
		RouteNode step = reservations.takeStep(next);
		if (step == null) {
			return;
		}
		Direction side = Routing.getTrainSide(current, train);
		if (!side.isFixed()) {
			return;
		}
		Direction newSide = Routing.getSideTowards(current, step.getBlock(), step.getSide());
		if (newSide != side && newSide.isKnown()) {
			trainState.set(TrainState.IDLE);
			reserveNextBlock();
		}
	}

	/**
	 * A direction change while starting is expected from startTrain's reversal, so the start is
	 * checked again after one second; during an in-block wait it comes from the scheduled
	 * reversal; in any other state it stops the route.
	 */
	void onDirectionChange() {
		switch ((TrainState) trainState.get()) {
			case START_TRAIN:
				scheduleWait(1000L);
				break;
			case WAIT_IN_BLOCK:
				break;
			default:
				showInfo("route.stop.train.direction.change");
				stopRoute(true);
		}
	}

	/**
	 * Matches the block the train reports against the reservations and the train state, and moves
	 * the reservations forward or stops the route.
	 */
	void handleBlockChange(Decoder train, TrainPosition previous) {
		TrainPosition position = train.getPosition();
		Block2 block = position.getBlock();
		if (block == null) {
			showInfo("route.stop.train.lost");
			stopRoute(true);
			return;
		}
		// Staying in the same block but holding fewer reserved blocks than before means a
		// reservation was dropped, which is an error.
		if (block == previous.getBlock()) {
			if (previous.getReservedBlocks().size() > position.getReservedBlocks().size()) {
				handleError(RouteError.RESERVATION_LOST);
			}
			return;
		}
		RouteNode step = reservations.first();
		// With no reservations, or when the train is still in the first node's block, there is
		// nothing to advance.
		if (step == null || step.getBlock() == block) {
			return;
		}
		boolean wrongBlock = false;
		TrainState state = getTrainState();
		if (state == TrainState.WAITING_NEXT_BLOCK_ARRIVAL) {
			// Only arrival in the second reserved block counts as progress: the first node is
			// dropped and ARRIVED_IN_NEXT_BLOCK runs 20 ms later.
			if (reservations.secondBlock() == block) {
				reservations.removeFirstIf(step);
				trainState.setDelayed(TrainState.ARRIVED_IN_NEXT_BLOCK,20L);
			} else {
				if (LOG.isLoggable(Level.INFO)) {
					LOG.info("Train '" + train.getName() + "' arrived in wrong block " + block.getName());
				}
				wrongBlock = true;
			}
		} else if (state == TrainState.START_TRAIN) {
			Block2 next = position.getNextBlock();
			// While starting, a block change comes from turning over a block boundary; the
			// reservations up to the next block are kept and the start is checked again after 500
			// ms.
			if (reservations.clearUntil(next)) {
				scheduleWait(500L);
				if (LOG.isLoggable(Level.INFO)) {
					LOG.info("Train '" + train.getName() + "' changed to block " + block.getName()
							+ ", because of direction change.");
				}
			} else {
				wrongBlock = true;
			}
		} else if (state == TrainState.WAIT_IN_BLOCK) {
			// While waiting, the reservations are re-anchored on the new block, either by moving
			// the first node or, when that gives null or the same node, by a new single step that
			// keeps the old node's state.
			RouteNode first = reservations.first();
			boolean updated = false;
			if (first != null) {
				RouteNode newPos = first.withBlock(block);
				if ((newPos != null) && (newPos != first)) {
					reservations.replaceAll(newPos);
					updated = true;
				}
			}
			if (!updated) {
				Direction side = Routing.getTrainSide(block, train);
				Step newStep = new Step(block, side);
				reservations.replaceAll(RouteNode.create(newStep, step.getState()));
			}
		} else {
			wrongBlock = true;
		}
		if (wrongBlock) {
			handleError(RouteError.UNEXPECTED_BLOCK);
		} else if (LOG.isLoggable(Level.INFO)) {
			LOG.info("Train '" + train.getName() + "' arrived in block: " + block.getName());
		}
	}

	public PlanState getRouteState() {
		return (PlanState) routeState.get();
	}

	public TrainState getTrainState() {
		return (TrainState) trainState.get();
	}

	private TrainStrategy getRoute() {
		return (TrainStrategy) route.get();
	}

	/**
	 * Closes the replaced strategy and returns it, so that stopRoute can tell whether a route was
	 * running.
	 */
	private TrainStrategy setRoute(TrainStrategy newValue) {
		TrainStrategy old = (TrainStrategy) route.getAndSet(newValue);
		if (old != null) {
			old.close();
		}
		return old;
	}

	/**
	 * Shows the blocks ahead as "→ A | B | C", or clears the status when nothing is reserved; the
	 * capacity assumes about eight characters per name.
	 */
	private void reportRemainingBlocks() {
		RouteNode last = reservations.last();
		if (last == null) {
			clearStatus();
			return;
		}
		CircularArrayDeque blocks = CircularArrayDeque.create();
		// The last node is expanded only when it is also the first, so a train holding a single
		// node shows its next choices instead of its own block.
		addPathBlocks(last, blocks, reservations.first() == last);
		StringBuilder sb = new StringBuilder(blocks.size() * 8 + 4);
		sb.append("→ ");
		boolean first = true;
		for (Block2 block : (Iterable<Block2>) blocks) {
			if (first) {
				first = false;
			} else {
				sb.append(" | ");
			}
			sb.append(block.getName());
		}
		setStatus(StatusMessage.text(sb.toString()));
	}

	/**
	 * Walks the reservation tree, collecting each block once: a node is expanded into its children
	 * when it is the starting node, or when it is not on the layout for the train and has
	 * children; otherwise its own block is listed.
	 */
	private void addPathBlocks(RouteNode node, Collection blocks, boolean isFirst) {
		ImmutableList children = node.getChildren();
		if (isFirst || !node.isOnLayout(getTrain()) && !children.isEmpty()) {
			for (RouteNode child : (Iterable<RouteNode>) children) {
				addPathBlocks(child, blocks, false);
			}
		} else {
			Block2 block = node.getBlock();
			if (!blocks.contains(block)) {
				blocks.add(block);
			}
		}
	}

	/**
	 * Keeps one scheduled start; the replaced one is cancelled with the given flag, which
	 * stopRoute passes as true.
	 */
	void setCallbackCancelling(RouteCallback callback, boolean reason) {
		RouteCallback old = (RouteCallback) pendingCallback.getAndSet(callback);
		if (old != null) {
			old.cancel(reason);
		}
	}

	public boolean hasRoute() {
		return getRoute() != null;
	}

	/**
	 * Stops any running route without error first, then runs the setup through the scheduler with
	 * no delay, so that a later start or stop can cancel it.
	 */
	public void startTrainRoute(Route route, ControlType2 control) {
		stopRoute(false);
		RouteCallback callback = schedule(() -> doStartRoute(route, control), 0L);
		setCallbackCancelling(callback, true);
	}

	/**
	 * Runs the start checks in order: active train, active start block, open station, active main
	 * locomotive, usable track. Each failure shows a message and returns before any route state is
	 * touched.
	 */
	final void doStartRoute(Route route, ControlType2 control) {
		Decoder train = getTrain();
		if (!train.isActive()) {
			showInfo("route.info.start.train.active");
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Cannot start route for train '" + train.getName() + "', because train is inactive.");
			}
			return;
		}
		Block2 startBlock = train.getPosition().getBlock();
		if (startBlock == null || !startBlock.isActive()) {
			showInfo("route.info.start.block.active");
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Cannot start route for train '" + train.getName() + "', because it has currently no active block.");
			}
			return;
		}
		Junction junction = startBlock.getStation();
		if ((junction != null) && junction.getState().isClosed()) {
			showInfo("route.info.start.block.station");
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Cannot start route for train '" + train.getName() + "', because station is in closed state.");
			}
			return;
		}
		Locomotive main = LayoutUtil.getMainLocomotive(train);
		if (main == null || !main.isActive()) {
			showInfo("route.info.start.locomotive.active");
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Cannot start route for train '" + train.getName() + "', because main loc '"
						+ (main != null ? main.getName() : null) + "' is inactive.");
			}
			return;
		}
		if (!ItemTexts.canUseTrack(main, startBlock)) {
			showInfo("route.info.start.block.track");
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Cannot start route for train '" + train.getName() + "', because block '" + startBlock.getName()
						+ "' cannot use track");
			}
			return;
		}
		TrainStrategy selection = TrainStrategy.create(this, route);
		setRoute(selection);
		setStopInfo(train, StopInfo.ACTIVE);
		showInfo("route.info.start.setup");
		RouteNode startStep = selection.findLink(train);
		// Clears the stored start callback, since this setup is the callback that was stored.
		setCallbackCancelling(null, false);
		// Continues only when the setup was not interrupted and the route was not cleared in the
		// meantime; a route with no first link is dropped again.
		if (!Thread.currentThread().isInterrupted() && hasRoute()) {
			if (startStep == null) {
				showInfo("route.info.start.empty");
				setRoute(null);
				setStopInfo(train, StopInfo.NONE);
			} else {
				// The route settings change together under the lock that setControl and
				// applySpeeds also take.
				synchronized (this) {
					reservations.replaceAll(startStep);
					changeControl = control;
					dependency = selection.getDependency();
					reversed = selection.isReversed();
					runMode = selection.getRouteType();
				}
				applySpeeds(train.getRouteSettings());
				train.addListener(trainListener);
				showInfo("route.info.start.functions");
				// Entering START runs the START handler, and the start functions follow through
				// handleRouteEvent.
				routeState.set(PlanState.START);
				handleRouteEvent(RouteEvent.STARTED);
			}
		} else if (LOG.isLoggable(Level.WARNING)) {
			LOG.warning("Route '" + route.getName() + "' for train '" + train.getName() + "' interrupted in setup.");
		}
	}

	/**
	 * Takes the start and minimum block counts from the route; a zero takes the value from the
	 * signal, or 2 and 1 when there is none. For example, a route with 0 and 0 and no signal gives
	 * startBlocks 2 and minBlocks min(1, 2) = 1.
	 */
	final void applySpeeds(Signal2 signal) {
		TrainStrategy route = getRoute();
		int blocks = route.getMinBlocks();
		int delay = route.getStartBlocks();
		if ((delay == 0) || (blocks == 0)) {
			if (delay == 0) {
				delay = (signal != null) ? signal.getStartBlocks() : 2;
			}
			if (blocks == 0) {
				blocks = (signal != null) ? signal.getMinBlocks() : 1;
			}
		}
		synchronized (this) {
			this.startBlocks = delay;
			this.minBlocks = Math.min(blocks, delay);
		}
	}

	/**
	 * A stopped train ends its route at once; otherwise the strategy is set to finish, so
	 * reserveNext stops extending, and the train runs out its reservations.
	 */
	@Override
	public void finishRoute() {
		if (getTrainState().isStopped()) {
			completeRoute();
			return;
		}
		TrainStrategy route = getRoute();
		if (route == null) {
			return;
		}
		route.execute();
		if (LOG.isLoggable(Level.INFO)) {
			LOG.info("Finishing route for train '" + getTrain().getName() + "'.");
		}
		setStopInfo(getTrain(), StopInfo.FINISHING);
	}

	@Override
	public void completeRoute() {
		clearStatus();
		stopRoute(false);
	}

	/**
	 * Does nothing when no route is active, so repeated stops are harmless. Callbacks, watchers,
	 * state machines, coordinator, timer and waiter are shut down before the train is stopped and
	 * its blocks are released.
	 */
	private void stopRoute(boolean hasError) {
		Decoder train = getTrain();
		TrainStrategy route = setRoute(null);
		if (route == null) {
			return;
		}
		// This is read before trainState.reset, which would otherwise lose the waiting state; it
		// decides whether reserved block 0 is kept.
		boolean waiting = hasError && (getTrainState() == TrainState.WAITING_NEXT_BLOCK_ARRIVAL);

		setCallbackCancelling(null, true);
		setCallback(null);
		swapPendingBlock(null, null);
		trainState.reset();
		routeState.reset();
		automaticCoordinator.cancel();
		train.removeListener(trainListener);
		timer.reset();
		waiter.cancel();
		reservations.clear();
		if (hasError) {
			LayoutUtil.emergencyStop(train);
		} else {
			LayoutUtil.stop(train);
		}
		cleanupRoute(waiting);
		handleRouteEvent(RouteEvent.STOPPED);
		setStopInfo(getTrain(), StopInfo.NONE);
	}

	/**
	 * Removes the train from its current and occupied blocks and from the station, then releases
	 * reserved blocks from the farthest down to startIndex; with [A, B, C] and waiting set, C and
	 * B are released and A is kept.
	 */
	private void cleanupRoute(boolean waiting) {
		// when stopped on the way to the next block, that block stays reserved
		int startIndex = waiting ? 1 : 0;
		Decoder train = getTrain();
		TrainPosition position = train.getPosition();
		Block2 currentBlock = position.getBlock();
		if (currentBlock != null) {
			releaseBlock(currentBlock);
			Junction junction = currentBlock.getStation();
			if (junction != null) {
				junction.removeTrain(train);
			}
		}
		position.getOccupiedBlocks().forEach(this::releaseBlock);
		ImmutableList reservations = position.getReservedBlocks();
		int size = reservations.size();
		if (size <= startIndex) {
			return;
		}
		RouteFinder selector = getRouteFinder();
		for (int i = size - 1; i >= startIndex; i--) {
			selector.release((Block2) reservations.get(i), train);
		}
	}

	private void releaseBlock(Block2 block) {
		block.update(e -> e.remove(getTrain()));
	}

	/**
	 * Logs only real changes to the control mode handed to startDriving.
	 */
	private synchronized void setControl(ControlType2 controlMode) {
		if (changeControl != controlMode) {
			changeControl = controlMode;
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("ChangeControl for route of train '" + (getTrain().getName()) + "' = " + controlMode);
			}
		}
	}

	/**
	 * Starts planning only when canProceed allows it; otherwise a station waiter or a stop has
	 * already taken over.
	 */
	private void startRouteIfReady() {
		if (canProceed()) {
			showInfo("route.info.start");
			findNextBlock();
		}
	}

	/**
	 * Extends the reservations from the last node: returns false when that node is missing or a
	 * leaf or has no candidate paths, and otherwise reserves a free path or sets up waiting for a
	 * blocked one.
	 */
	private boolean findNextBlock() {
		RouteNode last = reservations.last();
		if (RouteNodeList.isNullOrLeaf(last)) {
			return false;
		}
		Decoder train = getTrain();
		TrainPosition position = train.getPosition();
		RouteBuilder planner = RouteBuilder.create(last, train);
		int count = planner.count();
		if (count == 0) {
			return false;
		}
		RouteFinder finder = getRouteFinder();
		boolean shunt = shouldShunt(last);
		// The timer gathers the blocking requests of this pass only, so it is reset before the
		// loop and again when a free path is found.
		timer.reset();
		for (int i = 0; i < count; i++) {
			CircularArrayDeque path = planner.getPath(i);
			RouteNode from = last;
			// skip the nodes the train already holds in the right direction
			while (!path.isEmpty() && checkPath(train, (RouteNode) path.getFirst())) {
				from = (RouteNode) path.removeFirst();
			}
			// When the train already holds every node of the path, the last of them is added and
			// planning goes on from there.
			if (path.isEmpty()) {
				if (from != last) {
					reserveBlock(from);
				}
				reserveNextBlock();
				return true;
			}
			// When shunting to a station block, or in a mode that ignores stations, station is
			// true only when the target is not a siding.
			boolean station = true;
			if (shunt) {
				RouteNode lastBlock = (RouteNode) path.getLast();
				if (runMode.ignoresStations() || lastBlock.isStation()) {
					station = !lastBlock.isSiding();
				}
			}
			Step step = from.getStep();
			// When the train spans several blocks and no fixed side leads from the planned step to
			// the path, the search starts from the last occupied block, facing away from its exit.
			if (position.spansBlocks() && position.getBlock() == step.getBlock()) {
				Step last2 = ((RouteNode) path.getFirst()).getStep();
				if (!Routing.getSideBetween(step.getBlock(), step.getSide(), last2.getBlock()).isFixed()) {
					Block2 currentBlock = (Block2) position.getOccupiedBlocks().getLast();
					Direction side = Routing.getExitSide(currentBlock);
					if (side.isFixed()) {
						step = new Step(currentBlock,side.opposite());
					}
				}
			}
			RequestView request = finder.find(train, step, path, shunt, station, reversed, timer);
			if (request == null) {
				timer.reset();
				applyRoute(step, path);
				return true;
			}
			// A path that cannot be reserved is queued in the timer; once the timer refuses more,
			// the remaining candidates are skipped.
			if (!timer.add(request)) {
				break;
			}
		}
		routeState.set(PlanState.WAITING_RESERVATIONS);
		// Every candidate is blocked: planning waits in WAITING_RESERVATIONS, and handleRequest
		// applies whichever request becomes free first.
		if (timer.awaitFree(this::handleRequest)) {
			if (LOG.isLoggable(Level.CONFIG)) {
				StringBuilder sb = new StringBuilder(192);
				sb.append("Cannot find available path to next block from '");
				sb.append(last.getBlock().getName());
				sb.append("' for train '");
				sb.append(train.getName());
				sb.append("',\nso waiting for block to free from: ");
				timer.appendBlocking(sb);
				LOG.config(sb.toString());
			}
			reportRemainingBlocks();
		}
		return true;
	}

	/**
	 * Tells whether the train already holds the node's block in the needed direction: a fixed
	 * reservation must face the same side; a reversible one facing the other way counts when the
	 * train can reverse and its active path does not already contain that block on the current
	 * side.
	 */
	private static boolean checkPath(Decoder train, RouteNode node) {
		Step step = node.getStep();
		Block2 block = step.getBlock();
		BlockReservation reservation = block.getReservations().findFor(train);
		if (reservation != null) {
			Direction currentSide = reservation.getSide();
			BlockControl mode = reservation.getControl();
			if (mode.isFixed()) {
				return step.getSide() == currentSide;
			}
			if (mode.isReversible() && step.getSide().isOppositeOf(currentSide) && LayoutUtil.canReverse(train)) {

				Block2 nextBlock = train.getPosition().getLeadingBlock();
				Direction nextSide = Routing.getTrainSide(nextBlock, train);
				TrainPath trainRoute = Routing.getPath(nextBlock, nextSide);

				if ((trainRoute != null) && trainRoute.isActive()) {
					return trainRoute.find(segment -> ((segment.getBlock() == block) && (segment.getSide() == currentSide)) ? segment : null) == null;
				}
				return true;
			}
		}
		return false;
	}

	private void handleRequest(RequestView request) {
		applyRoute(request.getItem(), request.getPath());
	}

	/**
	 * Reserves every node of the free path, updates the status, possibly starts an idle train,
	 * then waits for the path to be set up before planning more.
	 */
	private void applyRoute(BlockLocation item, ConsumableDeque path) {
		path.forEach(e -> reserveBlock((RouteNode) e));
		reportRemainingBlocks();
		updateIdleState();
		waitForPath(item, path);
	}

	/**
	 * SHUNT always shunts, MIXED follows the node, and every other mode never shunts.
	 */
	private boolean shouldShunt(RouteNode last) {
		switch (runMode) {
			case SHUNT:
				return true;
			case MIXED:
				return last.isShunting();
		}
		return false;
	}

	/**
	 * Only nodes new to the list change their block: a wait step is applied, or any earlier step
	 * of this train is cleared.
	 */
	private void reserveBlock(RouteNode step) {
		if (reservations.add(step)) {
			Block2 block = step.getBlock();
			Decoder train = getTrain();
			RouteStep speed = calculateSpeed(step, train);
			if (speed != null) {
				Routing.applyStep(block, speed);
			} else {
				Routing.clearStep(block, train);
			}
		}
	}

	/**
	 * While in WAITING_PATH_NEXT_FREE, reserveNextBlock does not plan; the waiter calls
	 * onRouteReset when the path is ready.
	 */
	private void waitForPath(BlockLocation item, ConsumableDeque nodes) {
		routeState.set(PlanState.WAITING_PATH_NEXT_FREE);
		waiter.start(getTrain(), item, nodes, reversed);
	}

	/**
	 * Turns the node's wait seconds into a wait step of at least one second: 2.4 gives 2400 ms and
	 * 0.3 gives 1000 ms; zero or less gives null, so no wait is set.
	 */
	private static RouteStep calculateSpeed(RouteNode node, Decoder train) {
		if (node.hasWaitTime()) {
			float speedKmh = node.getState().getWaitSeconds();
			if (speedKmh > 0.0F) {
				return RouteStep.ofWait(Math.max(Math.round((speedKmh * 1_000)), 1_000),train,0L,
						node.getState().getWaitMode());
			}
		}
		return null;
	}

	/**
	 * Ignores a retry that comes after the plan state has already moved on.
	 */
	private void retryReservations() {
		if (getRouteState() == PlanState.WAITING_RESERVATIONS) {
			findNextBlock();
		}
	}

	/**
	 * Leaves WAITING_PATH_NEXT_FREE first, or reserveNextBlock would skip planning.
	 */
	private void onRouteReset() {
		routeState.reset();
		reserveNextBlock();
	}

	/**
	 * Decides the next plan state: hold for a manual continue, finish at an end node that cannot
	 * be extended, idle once startBlocks are held and the last node is not continuous, or look for
	 * more after 100 ms.
	 */
	private void reserveNextBlock() {
		if (getRouteState() != PlanState.WAITING_PATH_NEXT_FREE) {
			Decoder train = getTrain();
			RouteNode last = reservations.last();
			if (last.isOnLayout(train) && last.getState().getContinueMode().isManual()) {
				routeState.set(PlanState.WAITING_TRAIN_CONTINUE);
			} else if (last.isEnd() && !reserveNext(false)) {
				routeState.set(PlanState.FINISH);
			} else {
				TrainPosition position = train.getPosition();
				if (position.getReservedBlocks().size() >= startBlocks && !last.isContinuous()) {
					routeState.set(PlanState.IDLE);
				} else {
					routeState.setDelayed(PlanState.FIND_NEXT_BLOCK, DEFAULT_WAIT_MS);
				}
			}
		}
		updateIdleState();
	}

	/**
	 * Starts an idle train once it holds enough blocks, which is minBlocks in a station and 1
	 * elsewhere, or when planning waits for continue or has finished; with minBlocks 2 and one
	 * reservation in a station, the train stays idle.
	 */
	private void updateIdleState() {
		if (getTrainState() == TrainState.IDLE) {
			TrainPosition position = getTrain().getPosition();
			Block2 currentBlock = position.getBlock();
			if (currentBlock != null) {
				int minNeeded = currentBlock.getType().isStation() ? minBlocks : 1;
				int currentSize = position.getReservedBlocks().size();
				PlanState routeState = getRouteState();
				if (currentSize >= minNeeded || (routeState == PlanState.WAITING_TRAIN_CONTINUE) || (routeState == PlanState.FINISH)) {
					trainState.transition(TrainState.IDLE, TrainState.START_TRAIN,500);
				}
			}
		}
	}

	/**
	 * Checks the train's side, its position relative to the start block and the reservation for
	 * the next block, then drives forward, turns, or waits and checks again.
	 */
	private void startTrain() {
		Decoder train = getTrain();
		TrainPosition position = train.getPosition();
		Block2 currentBlock = position.getBlock();
		Block2 nextBlock = position.getTailBlock();
		Direction currentSide = Routing.getTrainSide(currentBlock, train);
		if (!currentSide.isKnown()) {
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Direction side of train '" + train.getName() + "' unknown, cannot start.");
			}
			showInfo("route.stop.train.direction.unknown");
			stopRoute(false);
			return;
		}
		Block2 startBlock = reservations.getStartBlock();
		if ((startBlock != currentBlock) && (startBlock != nextBlock)) {
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Train '" + train.getName() + "' not in correct block '" + startBlock.getName() + "' when starting, stop now!");
			}
			showInfo("route.stop.block.incorrect");
			stopRoute(false);
			return;
		}
		Block2 next = position.getNextBlock();
		RouteNode step = reservations.takeStep(next);
		if (step == null) {
			if (LOG.isLoggable(Level.INFO)) {
				LOG.info("Train '" + train.getName() + "' has no reserved blocks, cannot start.");
			}
			showInfo("route.stop.train.reservation");
			stopRoute(false);
			return;
		}
		Direction startSide = step.getSide();
		Direction toRoute = Routing.getSideTowards(currentBlock, next, startSide);
		// Facing the route, the train moves only when the next block is the direct neighbour on
		// that side and the exit is free; otherwise it tries again in 500 ms.
		if (toRoute.matches(currentSide)) {
			if (next == Routing.getNextBlock(currentBlock, currentSide)
					&& !Routing.getExit(currentBlock, currentSide).isOccupied()) {
				if (LOG.isLoggable(Level.INFO)) {
					LOG.info("Starting train '" + train.getName() + "' in block: " + currentBlock.getName());
				}
				startAutomatic();
			} else {
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Waiting train '" + train.getName() + "' in block: " + currentBlock.getName()
							+ ", because path to next block not yet available.");
				}
				scheduleWait(500L);
			}
		} else {
			// A train spanning two blocks is judged from its tail block, where a turn would leave
			// from.
			Block2 turnBlock = currentBlock;
			if (currentBlock != nextBlock) {
				turnBlock = nextBlock;
				currentSide = Routing.getTrainSide(turnBlock, train);
				toRoute = Routing.getSideTowards(turnBlock, next, startSide);
			}
			// The train reverses only when the next block lies right on the other side; either way
			// the start is checked again after one second, and if the side cannot be read as same
			// or opposite the route stops.
			if (currentSide.isOppositeOf(toRoute)) {
				if (next == Routing.getNextBlock(turnBlock, toRoute)) {
					if (LOG.isLoggable(Level.INFO)) {
						LOG.info("Turning train '" + train.getName() + "' in block: " + turnBlock.getName());
					}
					train.reverse();
				}
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Waiting to turn train '" + train.getName() + "' in block: " + turnBlock.getName()
							+ ", because path to next block not yet available.");
				}
				scheduleWait(1000L);
			} else {
				LOG.severe(
						"Train '" + train.getName() + "' in block: " + currentBlock.getName() + ", cannot continue!!!");
				showInfo("route.stop.train.other");
				stopRoute(true);
			}
		}
	}

	/**
	 * The state is set before the start functions run, because an empty function list resumes at
	 * once through resumeRoute, which drives only in WAITING_AUTOMATIC.
	 */
	private void startAutomatic() {
		RouteNode step = reservations.first();
		if (step != null) {
			StopSignal signal = step.getState().getBlockConfig().getStartFunctions();
			trainState.set(TrainState.WAITING_AUTOMATIC);
			applyStopSignal(signal);
		}
	}

	private void waitForNextBlock() {
		getTrain().startDriving(changeControl);
		trainState.set(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
	}

	/**
	 * After arriving in a block, the train stops for a scheduled wait or at an end node, or else
	 * keeps driving and plans more once at most startBlocks nodes remain; 2500 ms shows as 2.5
	 * seconds.
	 */
	private void onArrivedInNextBlock() {
		RouteNode node = reservations.first();
		RouteStep step = Routing.getScheduledWait(node.getBlock(), getTrain());
		if (step != null) {
			float seconds = step.getWaitTime() / 1_000.0f;
			showInfoWith("route.info.wait.scheduled", ByteCodecs.formatNumber(seconds));
			trainState.set(TrainState.WAITING_TO_STOP);
		} else if (node.isEnd()) {
			showInfo("");
			trainState.set(TrainState.WAITING_TO_STOP);
		} else {
			trainState.set(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
			if (reservations.size() <= startBlocks) {
				routeState.transition(PlanState.IDLE,PlanState.FIND_NEXT_BLOCK,DEFAULT_WAIT_MS);
			}
		}
		// Each block's signal can change the start and minimum block counts for the rest of the
		// route.
		applySpeeds(node.getState().getBlockConfig().getSignal());
	}

	/**
	 * Holds the train in its block by adding a hold step, and enters WAIT_ON_STATION, whose
	 * handler finishes the wait.
	 */
	public void waitOnStation() {
		Decoder train = getTrain();
		Block2 currentBlock = train.getPosition().getBlock();
		if (currentBlock != null) {
			RouteStep step = RouteStep.ofHold(train, 0L);
			currentBlock.update(e -> e.add(step));
		}
		showNotice("route.info.wait.station");
		trainState.set(TrainState.WAIT_ON_STATION);
	}

	/**
	 * Stops the route when the train has no block or stands at a platform of a closed station; at
	 * an open platform a newly added station waiter returns false so that planning waits for the
	 * station.
	 */
	private boolean canProceed() {
		Block2 currentBlock = getTrain().getPosition().getBlock();
		if (currentBlock == null) {
			stopRoute(false);
			return false;
		}
		if (runMode.ignoresStations()) {
			return true;
		}
		Junction junction = currentBlock.getStation();
		if (junction != null) {
			SwitchState2 state = junction.getPlatforms().find(currentBlock);
			if ((state != null) && state.isPlatform()) {
				if (junction.getState().isClosed()) {
					stopRoute(false);
					return false;
				} else if (junction.addWaiter(stationWaiter)) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * At the last step, the route must first be extended, or it stops; then the wait ends only if
	 * canProceed allows it.
	 */
	private void waitInBlock() {
		if (reservations.isAtLastStep()) {
			clearStatus();
			if (!reserveNext(true)) {
				stopRoute(false);
				return;
			}
		}
		if (canProceed()) {
			finishWait();
		}
	}

	/**
	 * Removes the train's wait entry from its block, then plans directly when only one node is
	 * left, or otherwise decides through reserveNextBlock.
	 */
	private void finishWait() {
		Decoder train = getTrain();
		Block2 currentBlock = train.getPosition().getBlock();
		if (currentBlock != null) {
			releaseBlock(currentBlock);
		}
		trainState.set(TrainState.IDLE);
		if (reservations.size() == 1) {
			routeState.set(PlanState.FIND_NEXT_BLOCK);
			findNextBlock();
		} else {
			reserveNextBlock();
		}
	}

	/**
	 * Returns false when no route runs, when the strategy gives no next link (a stop step is then
	 * set ahead), or when the route is finishing; otherwise the new link replaces the last node.
	 */
	private boolean reserveNext(boolean waitOnBlock) {
		TrainStrategy route = getRoute();
		if (route == null) {
			return false;
		}
		RouteNode next = route.findLinkIfAllowed(getTrain(), waitOnBlock);
		if (next == null) {
			sendStopRequest();
			return false;
		} else if (route.isFinishing()) {
			return false;
		}
		reservations.replaceLast(next);
		return true;
	}

	/**
	 * Adds a one-second stop step to the last reserved block, but only when the train has not yet
	 * reached it.
	 */
	private void sendStopRequest() {
		Decoder train = getTrain();
		RouteNode previous = reservations.last();
		if ((previous != null) && !previous.isOnLayout(train)) {
			RouteStep step = RouteStep.ofStop(1_000L,train);
			previous.getBlock().update(e -> e.add(step));
		}
	}

	private void handleRouteEvent(RouteEvent event) {
		SignalSet signals = getTrain().getSignalSet();
		switch (event) {
			case STARTED:
				applyStopSignal(signals.getStartFunctions());
				break;
			case STOPPED:
				applyStopSignal(signals.getStopFunctions());
				break;
		}
	}

	private void applyStopSignal(StopSignal signal) {
		applyStopSignalWithIndex(signal, 0);
	}

	/**
	 * An empty signal resumes the route at once; otherwise the coordinator runs the functions from
	 * the given index and resumes through onBlockChanged.
	 */
	private void applyStopSignalWithIndex(StopSignal signal, int index) {
		if (signal.isEmpty()) {
			resumeRoute();
		} else {
			automaticCoordinator.setTrain(getTrain());
			automaticCoordinator.run(index, signal.getFunctions());
		}
	}

	/**
	 * Runs when the coordinator is done; it can hand over a different decoder, which replaceTrain
	 * takes over before the route resumes.
	 */
	private void onBlockChanged(BlockEvent event, boolean used) {
		Decoder train = (Decoder) automaticCoordinator.getItem(Decoder.class);
		replaceTrain(train);
		automaticCoordinator.clear();
		resumeRoute();
	}

	/**
	 * Continues whichever start phase was waiting on the functions: planning in START, or driving
	 * in WAITING_AUTOMATIC.
	 */
	private void resumeRoute() {
		if (getRouteState() == PlanState.START) {
			startRouteIfReady();
		} else if (getTrainState() == TrainState.WAITING_AUTOMATIC) {
			waitForNextBlock();
		}
	}

	/**
	 * The request must be a Route, since it is cast before the start.
	 */
	@Override
	public void startRoute(RouteRequest request, ControlType2 changeControl) {
		startTrainRoute((Route) request, changeControl);
	}
}
