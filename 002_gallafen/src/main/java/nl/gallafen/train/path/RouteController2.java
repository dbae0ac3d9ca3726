/*
 * Drives one train through an automatic route with two timed state machines: a plan state that
 * finds and reserves blocks ahead of the train, and a train state that starts, moves, stops and
 * holds the train. Both are TimedState objects whose changes call back into onRouteStateChange and
 * onTrainStateChange, so most steps end by setting or scheduling the next state instead of calling
 * the next step. The reservations list is the shared queue of path nodes: its first node is the
 * block the train is in or entering, and its last node is where planning continues. requestStart
 * and startRoute install a RouteController; stopRouteWithFlag removes it and tears down listeners,
 * timers, commands, reservations and the locomotive. Settings copied from the controller at start
 * are read and written under a read-write lock.
 */
package nl.gallafen.train.path;

import java.util.Collection;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.IntSupplier;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.events.BogieListener;
import nl.gallafen.train.events.RouteControlListener;
import nl.gallafen.train.events.TrainEventListener;
import nl.gallafen.train.model.TrainPhase;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockFacing;
import nl.gallafen.train.model.BlockLocation;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.ActionItems;
import nl.gallafen.train.model.Controllable;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Refreshable;
import nl.gallafen.train.model.StopReason;
import nl.gallafen.train.model.RouteElement;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.StationBlock;
import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationHooks;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.Train;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrainContext;
import nl.gallafen.train.model.TrainEndpoint;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.control4.CommandExecutor;
import nl.gallafen.train.cache.file.FunctionList;
import nl.gallafen.train.control4.LocoUtils;
import nl.gallafen.train.model.RunState;
import nl.gallafen.train.control4.TrainListener;
import nl.gallafen.train.control4.TrainSpeeds;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.routing.MessageLevel;
import nl.gallafen.train.routing.StatusMessage;
import nl.gallafen.train.route.PlanState;
import nl.gallafen.train.route.RouteState;
import nl.gallafen.train.route.TrainState;
import nl.gallafen.util.Codec;
import nl.gallafen.util.ConnectionSet;
import nl.gallafen.util.ImmutableList;

/**
 * A route controller controls a single train along one or more stations.
 * 
 * @see Train2
 * @see BlockWaiter
 */
public
final class RouteController2
    extends BaseController
{
    private static final Logger LOG = Logger.getLogger(RouteController2.class.getName());

    /**
     * Passed as the start index when the priority commands are scheduled in handleStoppedForWait.
     */
    private static final int WAIT_MILLIS = 100;

    /**
     * Guards mode, changeControl, dependency, manualStop, maxReserved and minReserved. Writers are
     * startRoute, applyRouteLimits and setChangeControl; readers go through readLocked,
     * readLockedInt and isManualStop.
     */
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Holds the start task submitted by requestStart. Replacing it cancels the previous task, so
     * only one start can run at a time.
     */
    private final AtomicReference<Future<?>> pendingFuture = new AtomicReference<>();
    /**
     * Path nodes still ahead of the train. first() is used as the block the train occupies or is
     * arriving in; last() is the frontier that findNextBlock plans from.
     */
    private final RouteList reservations = new RouteList();
    /**
     * Collects reservation attempts that could not complete at once in findNextBlock. releaseAll
     * drops them before each new planning pass and on stop.
     */
    private final BlockWaiter pathReservation;
    /**
     * Started by setRouteNode once a path is reserved; it reports back through
     * onReservationChanged.
     */
    private final RouteSetter nextBlockWaiter;

    /**
     * These defaults apply until startRoute copies the controller's settings and applyRouteLimits
     * sets the limits.
     */
    private RouteType mode = RouteType.DEFAULT;
    private ControlType2 changeControl = ControlType2.SEMI;
    private RouteMode dependency = RouteMode.DEPENDENT;
    /**
     * Upper bound on reserved blocks. checkNextBlock stops planning at this count, and
     * handleArrival only plans further while the node list is no longer than this.
     */
    private int maxReserved = 2;
    /**
     * Number of reserved blocks a train in a station block needs before it may start.
     * applyRouteLimits keeps it at or below maxReserved.
     */
    private int minReserved = 1;
    /**
     * Copied from controller.shouldSetAccessory() at start. Passed to both reserveRoute and the
     * next-block waiter.
     */
    private boolean manualStop = false;

    private final TimedState       routeState;
    private final TimedState       trainState;
    /**
     * Runs command lists for the train. Its refresh callback, onRefresh, is what resumes the state
     * machines after commands finish.
     */
    private final CommandExecutor  layout;
    private final BogieListener    routeListener;
    /**
     * The single ReservationHandler attached to listenedBlock, or null. setBlockListener keeps the
     * pair consistent.
     */
    private final AtomicReference<TrainEventListener> blockListener;
    private volatile Block2 listenedBlock;
    /**
     * The active RouteController. A non-null value is what isRouteActive reports as an active
     * route.
     */
    private final AtomicReference<RouteController> routeInfo;
    /**
     * Stops the train when it fires. scheduleFromEndpoint schedules it at half of a wait duration.
     */
    private final Runnable         wakeTask;
    /**
     * Handed to the station through acceptsState. Its hooks enter handleStationStop and
     * handleStationWait.
     */
    private final StationHooks     stationListener;
    /**
     * The single pending wake task. setScheduled cancels whatever it replaces.
     */
    private final AtomicReference<Future<?>> scheduledFuture;


    /**
     * Create a new RouteController.
     * 
     * @param scheduler The scheduler for running tasks.
     * @param context The train context.
     * @param train   The controlled train.
     * @param listener Listener for switch changes.
     */
    public RouteController2(Scheduler scheduler, TrainContext context, Train2 train, RouteControlListener listener) {
        super(scheduler, context, train, listener);
        // The executor asks for the current block through getBlock and reports refreshes to
        // onRefresh, which restarts the state machines.
        this.layout = new CommandExecutor(context, this::getBlock, this::onRefresh);
        this.pathReservation = new BlockWaiter();
        // The setter works over the shared reservation manager and calls onReservationChanged when
        // the path ahead changes.
        this.nextBlockWaiter = new RouteSetter(getReservations(), this::onReservationChanged);
        // The casts pick the Consumer overload, so each state change is dispatched to its handler.
        this.routeState  = new TimedState(scheduler, PlanState.IDLE, (Consumer<PlanState>) this::onRouteStateChange);
        this.trainState  = new TimedState(scheduler, TrainState.IDLE, (Consumer<TrainState>) this::onTrainStateChange);
        this.routeListener = new RouteEventAdapter(this);
        this.blockListener = new AtomicReference<>();
        this.routeInfo = new AtomicReference<>();
        this.wakeTask = () -> getTrain().stop();
        this.scheduledFuture = new AtomicReference<>();
        this.stationListener = new StationHooks(this::handleStationStop, this::handleStationWait, this::getTrain);
    }


    /**
     * Dispatches each new train state to its handler. States that only break are passive waits:
     * WAITING_NEXT_BLOCK_ARRIVAL is left by onTrainPositionChange, WAITING_TO_STOP is left by
     * onTrainStopped, and IDLE is left by updateIdleState.
     */
    private void onTrainStateChange(TrainState state) {
        switch (state) {
        case IDLE:
            break;

        case START_TRAIN:
            handleIdleStart();
            break;
        
        case WAITING_AUTOMATIC:
            waitForNextBlock();
            break;
        
        case WAITING_NEXT_BLOCK_ARRIVAL:
            break;
        
        case ARRIVED_IN_NEXT_BLOCK:
            handleArrival();
            break;
        
        case WAIT_IN_BLOCK:
            handleWaitInBlock();
            break;
        
        case STOPPED_FOR_WAIT:
            handleStoppedForWait();
            break;
        
        case WAITING_TO_STOP:
            break;
        
        case WAIT_ON_STATION:
            handleWaitDone();
            break;
        
        case FINISH:
            finish();
            break;
        }
    }


    /**
     * Dispatches each new plan state. WAITING_PATH_NEXT_FREE is left through onReservationChanged
     * and onPathReady. WAITING_TRAIN_CONTINUE and FINISH are only read by updateIdleState, where
     * they let an idle train start.
     */
    private void onRouteStateChange(PlanState state) {
        switch (state) {
        case IDLE:
            break;
        
        case START:
            handleStart();
            break;
        
        case FIND_NEXT_BLOCK:
            findNextBlock();
            break;
        
        case WAITING_RESERVATIONS:
            handleWaitingReservations();
            break;
        
        case WAITING_PATH_NEXT_FREE:
            break;
        
        case WAITING_TRAIN_CONTINUE:
            break;
        
        case FINISH:
            break;
        }
    }


    /**
     * The train registry is used as a TrainListener only to report that two trains collided.
     */
    private TrainListener getLayout() {
        return (TrainListener) getContext().getTrainRegistry();
    }


    private Train2 getTrain() {
        return (Train2) getController();
    }


    /**
     * Swaps in the train found by the command executor. Null or the same train changes nothing.
     * Otherwise the route listener moves from the old train to the new one, the collision is
     * reported, and the reservation limits are recomputed for the new train's route type.
     */
    private void replaceTrain(Train2 train) {
        if (train == null) {
            return;
        }
        Train2 other = (Train2) swapController(train);
        if (other == train) {
            return;
        }
        other.removeListener(this.routeListener);
        getLayout().onTrainsCollided(other, train);
        train.addListener(this.routeListener);
        applyRouteLimits(train.getRoute());
    }


    /**
     * Moves the one block listener to a new block. A null train detaches it without attaching a
     * new one. The listener is taken from listenedBlock, not from the block passed in, because the
     * two can differ.
     */
    private void setBlockListener(Block2 block, Train2 train) {
        TrainEventListener l;
        if (train != null) {
            l = new ReservationHandler(this, train);
        } else {
            l = null;
        }
        // Only one listener is attached at a time; the old one is taken from the block it was
        // added to.
        TrainEventListener current = this.blockListener.getAndSet(l);
        Block2 previous = this.listenedBlock;
        this.listenedBlock = block;
        if (current != null && previous != null) {
            previous.removeListener(current);
        }
        if (l != null) {
            block.addListener(l);
        }
    }


    /**
     * Asks the train-state timer to act again after delay milliseconds. Callers such as
     * handleIdleStart use it to retry while leaving the state unchanged.
     */
    void scheduleTrainState(long delay) {
        this.trainState.schedule(delay);
    }


    /**
     * An automatic control type is always adopted for the route. A manual one is adopted only
     * while the train state isNone, so manual changes during a run do not override the route's
     * control.
     */
    void onControlChanged(Train2 train) {
        ControlType2 control = train.getControlType();
        if (control.isAutomatic()) {
            setChangeControl(control);
        } else {
            TrainState phase = getTrainState();
            if (phase.isNone()) {
                setChangeControl(control);
            }
        }
    }


    final void onTrainStopped() {
        // The normal path: a train that was waiting to stop moves to STOPPED_FOR_WAIT, with 20
        // passed as the delay. A stop in any other state is examined as a possible reversal.
        if (this.trainState.compareAndSetState(TrainState.WAITING_TO_STOP, TrainState.STOPPED_FOR_WAIT, 20)) {
            return;
        }

        // This might be part of a direction change, check block.
        checkDirectionChange();
    }


    /**
     * Warns the user, stops hard, then hands the route back to the train's controller.
     */
    final void reportProblem(StopReason problem) {
        notifySignal(StatusMessage.newWithLevel(MessageLevel.WARNING, problem.getText()));

        stopRouteWithFlag(true);
        releaseRoute();
    }


    /**
     * Hands the route back: the controller of the train finishes it.
     */
    private void releaseRoute() {
        getController().releaseRoute();
    }


    /**
     * Runs once the train has stopped at a planned wait. Without a control block it does nothing.
     * With a wait endpoint in the block, it stops the loco and may schedule an early wake. Without
     * an endpoint, it finishes after 500 ms if no path is left.
     */
    private void handleStoppedForWait() {
        Train2 train = getTrain();
        Block2 block = train.getBlockReservation().getControl();
        if (block == null) {
            return;
        }

        PathNode path = this.reservations.first();
        TrainEndpoint endpoint = TrainHelper.getRouteNode(block, train);
        if (endpoint != null) {
            LocoUtils.stopLoco(train);

            if (path != null) {
                RouteSettings state = path.getState();
            
                // && binds before ||, so ignoring the limit alone is enough. Otherwise the segment
                // must be open and reversal not allowed. The next block must be free and the
                // dependency must allow the train in either case.
                if (TrainHelper.isFreeToEnter(path.getBlock()) && getDependency().allowsTrain(train) &&
                    (state.isIgnoreLimit() || path.getSegment().isOpen() && !allowsReverse(path))) {
                    scheduleFromEndpoint(endpoint);
                }
                runCommandList(state.getPriority().getCommands(), WAIT_MILLIS);
            }
            // A wait under 100 ms needs no listener and just moves on after 100 ms. A longer wait
            // attaches the block listener, so clearBlock can end the wait when the endpoint is
            // released.
            if (endpoint.getDuration() < 100L) {
                this.trainState.setStateAfter(TrainState.WAIT_IN_BLOCK, 100L);
            } else {
                this.trainState.setState(TrainState.WAIT_IN_BLOCK);
                setBlockListener(block, train);
            }
        } else if (RouteList.isNullOrFinished(path)) {
            this.trainState.setStateAfter(TrainState.FINISH, 500L);
        }
    }


    /**
     * Detaches the block listener. If the train is still waiting in that block, it cancels the
     * wake task and re-runs WAIT_IN_BLOCK after 10 ms so the route continues.
     */
    void clearBlock(Block2 block) {
        setBlockListener(block, null);
        if (getTrainState() == TrainState.WAIT_IN_BLOCK) {
            setScheduled(null);
            scheduleTrainState(10L);
        }
    }


    /**
     * Attaches the listener before changing the endpoint, so the listener sees the change it is
     * meant to handle.
     */
    void applyEndpoint(Block2 block, TrainEndpoint endpoint, Train2 train) {
        setBlockListener(block, train);
        block.applyChange(s -> s.replace(endpoint, train));
    }


    /**
     * Keeps at most one scheduled wake. The previous one is cancelled without interrupting it;
     * passing null just cancels.
     */
    void setScheduled(Future<?> future) {
        Future<?> f = this.scheduledFuture.getAndSet(future);
        if (f != null) {
            f.cancel(false);
        }
    }


    /**
     * Wakes the train halfway through the wait. For example, a duration of 5 shifts to 2 and is
     * scheduled, while a duration of 3 shifts to 1 and nothing is scheduled.
     */
    private void scheduleFromEndpoint(TrainEndpoint endpoint) {
        long dur = endpoint.getDuration() >> 1;
        if (dur >= 2L) {
            setScheduled(scheduleOnce(this.wakeTask, dur));
        }
    }


    /**
     * Compares the train's direction in its block with the direction toward the node of the first
     * reserved block. When both are specific and they differ, the train must reverse, so it goes
     * back to IDLE and planning is checked again.
     */
    private void checkDirectionChange() {
        Train2 train = getTrain();
        LayoutBlockReservation path = train.getBlockReservation();
        Block2 block = path.getControl();
        if (block != null) {
            Block2 pnext = path.getFirstReserved();
            PathNode rn = this.reservations.findByBlock(pnext);
            if (rn != null) {
                TrackSide dir = TrackSide.valueOf(TrainHelper.getRouteDirection(block, train).name());
                if (dir.isSpecific()) {
                    TrackSide exit = TrainHelper.getDirectionBetween(block, rn.getBlock(), rn.getTrackSide());
                    if (exit != dir && exit.isSpecific()) {
                        this.trainState.setState(TrainState.IDLE);
                        checkNextBlock();
                    }
                }
            }
        }
    }


    /**
     * Ends the route gently through reset, so a running controller can finish instead of stopping
     * at once.
     */
    void onDirectionChanged() {
        notifyMessage("route.stop.route.changed");
        reset();
    }


    void onRouteChanged() {
        // default is grouped with the stop cases, so any state not listed also stops hard.
        // WAIT_IN_BLOCK ignores the change, and START_TRAIN retries the start after one second.
        switch ((TrainState) this.trainState.getState()) {
        case FINISH:
        case IDLE:
        case WAITING_AUTOMATIC:
        default:
        case WAITING_NEXT_BLOCK_ARRIVAL:
            notifyMessage("route.stop.train.direction.change");
            stopRouteWithFlag(true);
            break;
        
        case WAIT_IN_BLOCK:
            break;
        
        case START_TRAIN:
            scheduleTrainState(1000L);
            break;
        }
    }


    /**
     * Reacts to the train's block reservation changing. A missing control block means the train is
     * lost. The same block with fewer reserved blocks than before means a reservation was lost. A
     * new block is matched against the expected node according to the current train state.
     */
    void onTrainPositionChange(Train2 train, LayoutBlockReservation reservation) {
        LayoutBlockReservation nreservation = train.getBlockReservation();
        Block2 block = nreservation.getControl();
        if (block == null) {
            notifyMessage("route.stop.train.lost");
            stopRouteWithFlag(true);
        } else if (block == reservation.getControl()) {
            // Example: reserved blocks go from [B, C] to [B] while the control block stays A, so 2
            // > 1 and the route is stopped as RESERVATION_LOST.
            if (reservation.getReserved().size() > nreservation.getReserved().size()) {
                reportProblem(StopReason.RESERVATION_LOST);
            }
        } else {
            PathNode rn = this.reservations.first();
            // The first node already names this block, so the position is as planned and nothing
            // is updated.
            if (rn == null || rn.getBlock() == block) {
                return;
            }

            boolean found = false;
            switch (getTrainState()) {
            case WAITING_NEXT_BLOCK_ARRIVAL:
                // Only the block right after the first node counts as the expected arrival.
                // Dropping the first node makes the arrived block the new first node.
                if (this.reservations.secondBlock() == block) {
                    this.reservations.removeFirstMatch(rn);
                    this.trainState.setStateAfter(TrainState.ARRIVED_IN_NEXT_BLOCK, 20L);
                    found = true;
                } else if (LOG.isLoggable(Level.INFO)) {
                    LOG.info("Train '" + train.getName() + "' arrived in wrong block " + block.getName());
                }
                break;

            case START_TRAIN:
                Block2 pnext = nreservation.getFirstReserved();
                // During a start, a reversal can put the train in a different block. Dropping
                // nodes up to the first reserved block realigns the list, and the start is retried
                // after 500 ms.
                if (this.reservations.removeUpTo(pnext)) {
                    scheduleTrainState(500L);
                    found = true;
                    if (LOG.isLoggable(Level.INFO)) {
                        LOG.info("Train '" + train.getName() + "' changed to block " +
                                 block.getName() + ", because of direction change.");
                    }
                }
                break;

            case WAIT_IN_BLOCK:
                PathNode current = this.reservations.first();
                if (current != null) {
                    // While waiting, the train may shift into another block. Its node is rebased
                    // onto that block when withBlock gives a different node.
                    PathNode nnode = current.withBlock(block);
                    if (nnode != null && nnode != current) {
                        this.reservations.replace(nnode);
                        found = true;
                    }
                }
                // Otherwise start a new node for the block the train is in now.
                if (!found) {
                    TrackSide side = TrackSide.valueOf(TrainHelper.getRouteDirection(block, train).name());
                    BlockFacing segment = new BlockFacing(block, side);
                    PathNode nnode = PathNode.create(segment, rn.getState());
                    this.reservations.replace(nnode);
                    found = true;
                }
                break;

            default:
                break;
            }

            // Any block change that no state case matched stops the route as UNEXPECTED_BLOCK.
            if (found) {
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info("Train '" + train.getName() + "' arrived in block: " + block.getName());
                }
            } else {
                reportProblem(StopReason.UNEXPECTED_BLOCK);
            }
        }
    }


    /**
     * Get the current route state.
     *  
     * @return The route state.
     */
    public PlanState getRouteState() {
        return (PlanState) this.routeState.getState();
    }


    /**
     * Get the current train state.
     *  
     * @return The train state.
     */
    public TrainState getTrainState() {
        return (TrainState) this.trainState.getState();
    }


    private RouteController getRouteInfo() {
        return this.routeInfo.get();
    }


    /**
     * Installs a new controller and stops the one it replaces. The old one is returned, so
     * stopRouteWithFlag can tell from null that no route was running.
     */
    private RouteController swapRouteInfo(RouteController info) {
        RouteController old = this.routeInfo.getAndSet(info);
        if (old != null) {
            old.stop();
        }
        return old;
    }


    /**
     * Shows the route activity (none, active or finishing) on the train.
     */
    void setActivity(Train2 train, RouteState activity) {
        train.setRouteState(activity);
    }


    /**
     * Shows the blocks the train is heading for as "→ A | B". With no nodes, the status signal is
     * cleared instead. The buffer size guesses about eight characters per name.
     */
    private void reportPath() {
        PathNode rn = this.reservations.last();
        if (rn == null) {
            clearSignal();
        } else {
            ConnectionSet<Block2> nbs = ConnectionSet.create();
            collectPath(rn, nbs, this.reservations.first() == rn);

            StringBuilder buf = new StringBuilder(nbs.size() * 8 + 4);
            buf.append("\u2192 ");
            boolean first = true;
            for (Block2 block : nbs) {
                if (first) {
                    first = false;
                } else {
                    buf.append(" | ");
                }
                buf.append(block.getName());
            }
            notifySignal(StatusMessage.newInfo(buf.toString()));
        }
    }


    /**
     * Walks down from a node. The starting node is expanded when it is the only node in the list.
     * Any other node is expanded when the train does not block it and it has children. Otherwise
     * its block is added once, so the result lists the frontier blocks, not the whole tree.
     */
    private void collectPath(PathNode rn, Collection<Block2> nbs, boolean first) {
        ImmutableList<PathNode> children = rn.getChildren();
        if (first || !rn.isBlockedBy(getTrain()) && !children.isEmpty()) {
            for (PathNode nrn : children) {
               collectPath(nrn, nbs, false);
            }
        } else {
            Block2 block = rn.getBlock();
            if (!nbs.contains(block)) {
                nbs.add(block);
            }
        }
    }


    /**
     * Keeps one pending start task. interrupt decides whether a task already running is
     * interrupted when it is cancelled.
     */
    void setPendingFuture(Future<?> future, boolean interrupt) {
        Future<?> f = this.pendingFuture.getAndSet(future);
        if (f != null) {
            f.cancel(interrupt);
        }
    }


    /**
     * Check whether an automatic route is active.
     */
    public boolean isRouteActive() {
        return getRouteInfo() != null;
    }


    /**
     * Stops any running route gently first. The new start then runs asynchronously, and it
     * interrupts a start that is still in setup.
     */
    public void requestStart(RouteElement route, ControlType2 control) {
        stopRouteWithFlag(false);
        setPendingFuture(submit(() -> startRoute(route, control)), true);
    }


    /**
     * Checks in order that the train, its block, the block's station, the main locomotive and the
     * track compatibility allow a start. Each failure notifies and returns before any state
     * changes. It then installs the controller, takes the first path step and starts the plan
     * machine.
     */
    final void startRoute(final RouteElement route, final ControlType2 control) {
        Train2 train = getTrain();
        if (!train.isActive()) {
            notifyMessage("route.info.start.train.active");
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Cannot start route for train '" + train.getName() + "', because train is inactive.");
            }
            return;
        }
        
        Block2 block = train.getBlockReservation().getControl();
        if (block == null || !block.isActive()) {
            notifyMessage("route.info.start.block.active");
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Cannot start route for train '" + train.getName() + "', because it has currently no active block.");
            }
            return;
        }

        StationData station = block.getStation();
        if (station != null && station.getRule().isFinish()) {
            notifyMessage("route.info.start.block.station");
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Cannot start route for train '" + train.getName() + "', because station is in closed state.");
            }
            return;
        }

        DecoderLocomotive loco = LocoUtils.getLocomotive(train);
        if (loco == null || !loco.isActive()) {
            notifyMessage("route.info.start.locomotive.active");
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Cannot start route for train '" + train.getName() + "', because main loc '" +
                         (loco != null ? loco.getName() : null) + "' is inactive.");
            }
            return;
        }

        if (!TrainSpeeds.isCompatible(loco, block)) {
            notifyMessage("route.info.start.block.track");
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Cannot start route for train '" + train.getName() + "', because block '" + block.getName() +
                         "' cannot use track");
            }
            return;
        }

        RouteController controller;

        controller = RouteController.create(this, (Train) route);
        swapRouteInfo(controller);

        setActivity(train, RouteState.ACTIVE);
        notifyMessage("route.info.start.setup");
        // The route is marked ACTIVE before nextStep, so a stop issued during setup sees an active
        // route and can cancel it.
        PathNode cnode = controller.nextStep(train);

        // Clear the pending start task without interrupting it, unless a stop or a newer start has
        // already taken over.
        if (!Thread.currentThread().isInterrupted() && getRouteInfo() == controller) {
            setPendingFuture(null, false);
        }

        // A stop during setup clears routeInfo, and a newer start interrupts this thread. In both
        // cases setup ends without touching the new state.
        if (Thread.currentThread().isInterrupted() || !isRouteActive()) {
            if (LOG.isLoggable(Level.WARNING)) {
                LOG.warning("Route '" + route.getName() + "' for train '" + train.getName() + "' interrupted in setup.");
            }
            return;
        }

        // An empty first step means there is nothing to run, so the controller is removed and the
        // activity reset, without a full stop.
        if (cnode == null) {
            notifyMessage("route.info.start.empty");
            swapRouteInfo(null);
            setActivity(train, RouteState.NONE);
            return;
        }

        // All settings from the controller are published together under the write lock, so readers
        // never see a mix of old and new values.
        final ReentrantReadWriteLock.WriteLock wlock = this.lock.writeLock();
        wlock.lock();
        try {
            this.reservations.replace(cnode);
            this.changeControl = control;
            this.dependency = controller.getDependency();
            this.manualStop = controller.shouldSetAccessory();
            this.mode = controller.getMode();
        } finally {
            wlock.unlock();
        }

        // Limits depend on the installed controller, so they are applied only after swapRouteInfo.
        // The listener is added last, so position events only arrive once the list is filled.
        applyRouteLimits(train.getRoute());
        train.addListener(this.routeListener);

        notifyMessage("route.info.start.functions");
        this.routeState.setState(PlanState.START);
        onRunStateChange(RunState.STARTED);
    }


    /**
     * The controller's depth and limit are used, with 0 meaning "take the train type's value".
     * Without a type, the defaults are 2 and 1. Example: limit 0 and depth 3 with a type reserving
     * 4 give max 4, min 3. Limit 2 and depth 5 give min 2, because min is capped by the limit.
     */
    void applyRouteLimits(TrainType2 type) {
        RouteController controller = getRouteInfo();
        if (controller == null) {
            return;
        }

        int depth = controller.getDepth();
        int limit = controller.getLimit();
        if (limit == 0 || depth == 0) {
            if (limit == 0) {
                limit = type != null ? type.getReservationCount() : 2;
            }
            if (depth == 0) {
                depth = type != null ? type.getReservedStartCount() : 1;
            }
        }

        final ReentrantReadWriteLock.WriteLock wlock = this.lock.writeLock();
        wlock.lock();
        try {
            this.maxReserved = limit;
            this.minReserved = Math.min(depth, limit);
        } finally {
            wlock.unlock();
        }
    }


    /**
     * An idle train is stopped at once. A running one only tells its controller to update and is
     * marked FINISHING, so it ends when the controller's route ends.
     */
    @Override
    public void reset() {
        if (getTrainState().isNone()) {
            finish();
            return;
        }
        RouteController controller = getRouteInfo();
        if (controller == null) {
            return;
        }

        controller.update();
        if (LOG.isLoggable(Level.INFO)) {
            LOG.info("Finishing route for train '" + getTrain().getName() + "'.");
        }
        setActivity(getTrain(), RouteState.FINISHING);
    }


    @Override
    public void finish() {
        clearSignal();
        stopRouteWithFlag(false);
    }


    /**
     * Swapping routeInfo to null first makes repeated calls no-ops. next is read before the train
     * state is reset, because the reset loses that state. hard stops with stopReverse, otherwise
     * with stopLoco. A hard stop while arriving keeps the first reserved block.
     */
    private void stopRouteWithFlag(final boolean hard) {
        Train2 train = getTrain();

        RouteController controller = swapRouteInfo(null);
        if (controller == null) {
            return;
        }
        boolean next = hard && getTrainState() == TrainState.WAITING_NEXT_BLOCK_ARRIVAL;
        
        setPendingFuture(null, true);
        setScheduled(null);
        setBlockListener(null, null);
        // Timers, commands, listeners and reservations are all dropped before the loco is stopped,
        // so no late callback can restart the route.
        this.trainState.reset();
        this.routeState.reset();
        this.layout.cancel();
        train.removeListener(this.routeListener);
        this.pathReservation.releaseAll();
        this.nextBlockWaiter.clear();
        this.reservations.clear();

        if (hard) {
            LocoUtils.stopReverse(train);
        } else {
            LocoUtils.stopLoco(train);
        }

        releaseRouteBlocks(next);
        onRunStateChange(RunState.STOPPED);
        setActivity(getTrain(), RouteState.NONE);
    }


    /**
     * Removes the train's endpoints from its control block and from every block due for release.
     * Reservations are cleared from the far end back. Example: reserved [A, B, C] with skipFirst
     * clears C and then B, and keeps A, the block the train is entering.
     */
    private void releaseRouteBlocks(final boolean skipFirst) {
        final int first = skipFirst ? 1 : 0;

        final Train2 train = getTrain();
        final LayoutBlockReservation reservation = train.getBlockReservation();
        final Block2 last = reservation.getControl();
        if (last != null) {
            removeTrainFrom(last);
            final StationData station = last.getStation();
            // Removing the train from a station block also reports it to the station's schedule.
            if (station != null) {
                station.setSchedule(train);
            }
        }
        for (Block2 block : reservation.getRelease()) {
            removeTrainFrom(block);
        }
        final ImmutableList<Block2> reserved = reservation.getReserved();
        final int size = reserved.size();
        if (size > first) {
            ReservationManager manager = getReservations();
            for (int i = size - 1; i >= first; --i) {
                manager.clearBlockReservation(reserved.get(i), train);
            }
        }
    }


    private void removeTrainFrom(Block2 block) {
        block.applyChange(endpoints -> endpoints.without(getTrain()));
    }


    /**
     * Runs the getter under the read lock, so it never observes a half-finished write in
     * startRoute or applyRouteLimits.
     */
    private <T> T readLocked(Supplier<T> supplier) {
        final ReentrantReadWriteLock.ReadLock rlock = this.lock.readLock();
        rlock.lock();
        try {
            return supplier.get();
        } finally {
            rlock.unlock();
        }
    }


    private int readLockedInt(IntSupplier supplier) {
        final ReentrantReadWriteLock.ReadLock rlock = this.lock.readLock();
        rlock.lock();
        try {
            return supplier.getAsInt();
        } finally {
            rlock.unlock();
        }
    }


    private boolean isManualStop() {
        final ReentrantReadWriteLock.ReadLock rlock = this.lock.readLock();
        rlock.lock();
        try {
            return this.manualStop;
        } finally {
            rlock.unlock();
        }
    }

    private RouteType getMode() {
        return readLocked(() -> this.mode);
    }


    private ControlType2 getChangeControl() {
        return readLocked(() -> this.changeControl);
    }


    private RouteMode getDependency() {
        return readLocked(() -> this.dependency);
    }


    private int getMaxReserved() {
        return readLockedInt(() -> this.maxReserved);
    }


    private int getMinReserved() {
        return readLockedInt(() -> this.minReserved);
    }


    /**
     * The field is written and logged only when the value actually changes.
     */
    private void setChangeControl(ControlType2 change) {
        final ReentrantReadWriteLock.WriteLock wlock = this.lock.writeLock();
        wlock.lock();
        try {
            if (this.changeControl != change) {
                this.changeControl = change;
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info("ChangeControl for route of train '" + getTrain().getName() + "' = " + change);
                }
            }
        } finally {
            wlock.unlock();
        }
    }


    /**
     * canProceed may stop the route or hand the train to a station. Planning starts only if
     * neither happened.
     */
    private void handleStart() {
        if (canProceed()) {
            notifyMessage("route.info.start");
            findNextBlock();
        }
    }


    /**
     * Plans from the last node. Returns false when there is no unfinished node or no candidate
     * chain. For each chain, it skips leading nodes the train may already pass and tries to
     * reserve the rest. A reservation that completes at once is applied through setPathRoutes.
     * Pending ones are collected, and the plan state waits for them.
     */
    private boolean findNextBlock() {
        PathNode current = this.reservations.last();
        if (RouteList.isNullOrFinished(current)) {
            return false;
        }

        Train2 train = getTrain();

        LayoutBlockReservation tpath = train.getBlockReservation();
        RouteBuilder path = RouteBuilder.build(current, train);
        int count = path.size();
        if (count == 0) {
            return false;
        }
        ReservationManager manager = getReservations();
        boolean lctl = allowsReverse(current);
        this.pathReservation.releaseAll();

        for (int i = 0; i < count; ++i) {
            ConnectionSet<PathNode> chain = path.get(i);

            boolean needsWait = true;
            PathNode first = current;
            // Nodes the train already holds are consumed. If a whole chain is consumed, only the
            // last consumed node is removed, and checkNextBlock decides the next step.
            while (!chain.isEmpty() && allowsPassage(train, chain.getFirst())) {
                first = chain.removeFirst();
            }
            if (chain.isEmpty()) {
                if (first != current) {
                    removeRouteNode(first);
                }
                checkNextBlock();
                return true;
            }

            // When reversal is allowed, a shunt route or a leaf end only needs to wait for the
            // block to be free if its last node is not linked.
            if (lctl) {
                PathNode last = chain.getLast();
                if (getMode().isShunt() || last.isLeaf()) {
                    needsWait = !last.isLinked();
                }
            }

            BlockFacing segment = first.getSegment();

            // When the train's head block is reserved and has no specific reverse direction toward
            // the next block, the reservation starts from the last release block. It faces the
            // opposite of that block's end direction.
            if (tpath.isHeadReserved() && tpath.getControl() == segment.getBlock()) {
                BlockFacing next = chain.getFirst().getSegment();
                if (!TrainHelper.getReverseDirection(segment.getBlock(), segment.getTrackSide(), next.getBlock()).isSpecific()) {
                    Block2 block = tpath.getRelease().getLast();
                    TrackSide end = TrackSide.valueOf(TrainHelper.getEndDirection(block).name());
                    if (end.isSpecific()) {
                        segment = BlockFacing.forBlockDirection(block, end.opposite());
                    }
                }
            }

            // A null result means the path was reserved at once. A non-null result is a pending
            // attempt. When register returns false, no further chains are tried.
            Routed result = manager.reserveRoute(train, segment, chain, lctl, needsWait, isManualStop(), this.pathReservation);
            if (result == null) {
                this.pathReservation.releaseAll();
                setPathRoutes(segment, chain);
                return true;
            }
            if (!this.pathReservation.register(result)) {
                break;
            }
        }

        this.routeState.setState(PlanState.WAITING_RESERVATIONS);
        // reserveRoutes is called later when a pending attempt succeeds. A true result from
        // setNext also logs the blocks being waited for and shows the planned path.
        if (this.pathReservation.setNext(this::reserveRoutes)) {
            if (LOG.isLoggable(Level.CONFIG)) {
                StringBuilder builder = new StringBuilder(192);
                builder.append("Cannot find available path to next block from '");
                builder.append(current.getBlock().getName());
                builder.append("' for train '");
                builder.append(train.getName());
                builder.append("',\nso waiting for block to free from: ");
                this.pathReservation.appendBlocks(builder);
                LOG.config(builder.toString());
            }
            reportPath();
        }
        return true;
    }


    /**
     * A node is passable only if the train is already in that block's train bag. With a holding
     * phase, the side must match. With an occupying phase on the opposite side, the train needs
     * power, and no group node seen forward from the tail's side may be this block on that side.
     * Every other case is not passable.
     */
    private static boolean allowsPassage(Train2 train, PathNode node) {
        BlockFacing segment = node.getSegment();
        Block2 block = segment.getBlock();
        // Fully qualified because the imported TrainState is the route-level state enum, not the
        // per-block train state.
        nl.gallafen.train.model.TrainState state = block.getTrainBag().findTrain(train);
        if (state != null) {
            TrackSide side = TrackSide.valueOf(state.getDirection().name());
            TrainPhase action = state.getAction();
            // A holding phase only allows the same side; an occupying phase on the opposite side
            // needs power and no platform at the train's end holding this block and side.
            if (action.isHolding()) {
                return segment.getTrackSide() == side;
            }
            if (action.isOccupying() && segment.getTrackSide().isOpposite(side)) {
                // Passable unless a platform at the end of the train already holds this block and side.
                if (LocoUtils.isPowered(train)) {
                    Block2 end = train.getBlockReservation().getTail();
                    TrackSide eside = TrackSide.valueOf(TrainHelper.getRouteDirection(end, train).name());
                    Node p = TrainHelper.getSideNode(end, eside);
                    if (p != null && p.isValid()) {
                        GroupNode slot = p.visitForward(
                            s -> ((GroupNode) s).getPart() == block && ((GroupNode) s).getSide().name().equals(side.name()) ? s : null
                        );
                        return slot == null;
                    }
                    return true;
                }
                return false;
            }
        }
        return false;
    }


    private void reserveRoutes(Routed path) {
        setPathRoutes(path.getSource(), path.getPath());
    }


    /**
     * Removes the reserved nodes, updates the shown path, lets an idle train start, and then hands
     * the reserved path to the next-block waiter. The raw collection is cast to a PathNode
     * consumer.
     */
    private void setPathRoutes(BlockLocation source, Collection path) {
        path.forEach((Consumer<PathNode>) this::removeRouteNode);
        reportPath();

        updateIdleState();

        setRouteNode(source, path);
    }


    /**
     * MIXED mode asks each node whether it needs reversing, SHUNT always allows it, and every
     * other mode never does.
     */
    private boolean allowsReverse(PathNode node) {
        boolean value;

        switch (getMode()) {
        case MIXED:
            value = node.needsReverse();
            break;
        
        case SHUNT:
            value = true;
            break;
        
        default:
            value = false;
            break;
        }
        return value;
    }


    /**
     * Acts only if the node was still in the list. Its block then either gets a wait endpoint for
     * this train or has the train's route marks removed.
     */
    private void removeRouteNode(PathNode node) {
        if (this.reservations.removeFirstMatch(node)) {
            Block2 block = node.getBlock();
            Train2 train = getTrain();

            TrainEndpoint endpoint = endpointFor(node, train);
            if (endpoint != null) {
                TrainHelper.setRouteNode(block, endpoint);
            } else {
                TrainHelper.removeRoute(block, train);
            }
        }
    }


    private void setRouteNode(BlockLocation source, Collection path) {
        this.routeState.setState(PlanState.WAITING_PATH_NEXT_FREE);
        this.nextBlockWaiter.start(getTrain(), source, path, isManualStop());
    }


    /**
     * Gives a wait endpoint only for nodes reserved ahead with a positive waiting time. Seconds
     * are turned into milliseconds with a 1000 ms floor: 0.4 becomes 1000, and 2.5 becomes 2500.
     */
    private static TrainEndpoint endpointFor(PathNode node, Train2 train) {
        if (node.hasReservedAhead()) {
            float waiting = node.getState().getWaiting();
            if (waiting > 0.0f) {
                return TrainEndpoint.create(Math.max(Math.round(waiting * 1000.0f), 1000), train, 0L, node.getState().getStartMode());
            }
        }
        return null;
    }


    /**
     * The timer can fire after the plan state has moved on, so planning is repeated only if the
     * state is still WAITING_RESERVATIONS.
     */
    private void handleWaitingReservations() {
        if (getRouteState() == PlanState.WAITING_RESERVATIONS) {
            this.findNextBlock();
        }
    }


    /**
     * The waiter's notification is handed to execute instead of being handled on the caller's
     * thread.
     */
    private void onReservationChanged() {
        execute(this::onPathReady);
    }


    /**
     * The reset moves the plan state off WAITING_PATH_NEXT_FREE, which checkNextBlock requires
     * before it decides anything.
     */
    private void onPathReady() {
        this.routeState.reset();
        checkNextBlock();
    }


    /**
     * Decides the next plan state from the last node. A node the train blocks with a stop at the
     * end waits for the train. A leaf whose controller gives no next step finishes. Reaching
     * maxReserved idles, unless the node is a shunt. Otherwise planning resumes after 100 ms. The
     * train may be started in every case.
     */
    private void checkNextBlock() {
        if (getRouteState() != PlanState.WAITING_PATH_NEXT_FREE) {
            Train2 train = getTrain();

            PathNode current = this.reservations.last();
            if (current == null) {
                return;
            }
            if (current.isBlockedBy(train) && current.getState().isEndStop().isStopAtEnd()) {
                this.routeState.setState(PlanState.WAITING_TRAIN_CONTINUE);
            } else if (current.isLeaf() && !checkAcquire(false)) {
                this.routeState.setState(PlanState.FINISH);
            } else if (train.getBlockReservation().getReserved().size() >= getMaxReserved() && !current.isShunt()) {
                this.routeState.setState(PlanState.IDLE);
            } else {
                this.routeState.setStateAfter(PlanState.FIND_NEXT_BLOCK, 100L);
            }
        }
        updateIdleState();
    }


    private void updateIdleState() {
        if (getTrainState() == TrainState.IDLE) {
            LayoutBlockReservation path = getTrain().getBlockReservation();
            Block2 block = path.getControl();
            if (block != null) {
                // A station control needs at least minReserved blocks ahead before starting;
                // any other block needs just one. Finishing or waiting to continue starts the
                // train regardless of the count.
                int count = block.getType2().isStation() ? getMinReserved() : 1;
                if (path.getReserved().size() >= count ||
                    this.routeState.getState() == PlanState.WAITING_TRAIN_CONTINUE ||
                    this.routeState.getState() == PlanState.FINISH) {
                    // The switch to START_TRAIN happens only if the train is still IDLE, with 500
                    // passed as the delay.
                    this.trainState.compareAndSetState(TrainState.IDLE, TrainState.START_TRAIN, 500);
                }
            }
        }
    }


    /**
     * Checks before moving: the train's direction must be known, the first node must be the
     * control block or the first reserved block, and that reserved block must have a node. Each
     * failure stops the route. It then either starts, reverses, or retries later.
     */
    private void handleIdleStart() {
        Train2 train = getTrain();

        LayoutBlockReservation route = train.getBlockReservation();
        Block2 last = route.getControl();
        Block2 next = route.getFirstReserved();

        TrackSide lnd = TrackSide.valueOf(TrainHelper.getRouteDirection(last, train).name());
        if (!lnd.isSpecific()) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Direction side of train '" + train.getName() + "' unknown, cannot start.");
            }
            notifyMessage("route.stop.train.direction.unknown");
            stopRouteWithFlag(false);
            return;
        }

        Block2 position = this.reservations.firstBlock();
        if (position != last && position != next) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Train '" + train.getName() + "' not in correct block '" + position.getName() + "' when starting, stop now!");
            }
            notifyMessage("route.stop.block.incorrect");
            stopRouteWithFlag(false);
            return;
        }

        Block2 pnext = route.getFirstReserved();
        PathNode rn = this.reservations.findByBlock(pnext);
        if (rn == null) {
            if (LOG.isLoggable(Level.INFO)) {
                LOG.info("Train '" + train.getName() + "' has no reserved blocks, cannot start.");
            }
            notifyMessage("route.stop.train.reservation");
            stopRouteWithFlag(false);
            return;
        }
        TrackSide nrs = rn.getTrackSide();
        TrackSide nrd = TrainHelper.getDirectionBetween(last, pnext, nrs);
        // The path continues in the train's direction. It starts only if the next block is the
        // direct neighbour on that side and the side link is not a stop kind; otherwise it retries
        // after 500 ms.
        if (nrd.covers(lnd)) {
            if (pnext == TrainHelper.getNeighbour(last, lnd) && !TrainHelper.getSideLink(last, lnd).isStopKind()) {
                if (LOG.isLoggable(Level.INFO)) {
                    LOG.info("Starting train '" + train.getName() + "' in block: " + last.getName());
                }
                startAutomatic();
            } else {
                if (LOG.isLoggable(Level.FINE)) {
                    LOG.fine("Waiting train '" + train.getName() + "' in block: " + last.getName() +
                             ", because path to next block not yet available.");
                }
                scheduleTrainState(500L);
            }
        } else {
            // The path needs the opposite direction. The turn is judged in the first reserved
            // block when that differs from the control block. A true reversal toward the neighbour
            // stops the train, and the start is retried after one second.
            Block2 turn = last;
            if (last != next) {
                turn = next;
                lnd = TrackSide.valueOf(TrainHelper.getRouteDirection(turn, train).name());
                nrd = TrainHelper.getDirectionBetween(turn, pnext, nrs);
            }
            if (nrd.isSpecific()) {
                if (lnd.isOpposite(nrd)) {
                    if (pnext == TrainHelper.getNeighbour(turn, nrd)) {
                        if (LOG.isLoggable(Level.INFO)) {
                            LOG.info("Turning train '" + train.getName() + "' in block: " + turn.getName());
                        }
                        train.stop();
                    }
                    if (LOG.isLoggable(Level.FINE)) {
                        LOG.fine("Waiting to turn train '" + train.getName() + "' in block: " + turn.getName() +
                                 ", because path to next block not yet available.");
                    }
                    scheduleTrainState(1000L);
                } else {
                    LOG.severe("Train '" + train.getName() + "' in block: " + last.getName() + ", cannot continue!!!");
                    notifyMessage("route.stop.train.other");
                    stopRouteWithFlag(true);
                }
            }
        }
    }


    /**
     * The state is set before the commands run, because an empty command list resumes at once
     * through resumeState, and that only continues when the state is WAITING_AUTOMATIC.
     */
    private void startAutomatic() {
        PathNode rn = this.reservations.first();
        if (rn != null) {
            ActionItems commands = rn.getState().getPriority().getStartCommands();
            this.trainState.setState(TrainState.WAITING_AUTOMATIC);
            runCommandList(commands);
        }
    }


    /**
     * Applies the route's control type to the train, then waits for onTrainPositionChange to
     * report the next block.
     */
    private void waitForNextBlock() {
        getTrain().setMode(getChangeControl());
        this.trainState.setState(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
    }


    /**
     * Expects a first node to exist. A wait endpoint or a leaf node means the train must stop
     * here. Otherwise it keeps moving, and planning is restarted when the list is within
     * maxReserved. The state is then re-run after the priority's limit.
     */
    private void handleArrival() {
        PathNode rn = this.reservations.first();

        TrainEndpoint endpoint = TrainHelper.getRouteNode(rn.getBlock(), getTrain());
        if (endpoint != null) {
            long duration = endpoint.getDuration();
            // The scheduled wait is shown to the user in tenths of a second.
            notifyWaitingFormat("route.info.wait.scheduled", Codec.formatTenths(duration));
            this.trainState.setState(TrainState.WAITING_TO_STOP);
        } else if (rn.isLeaf()) {
            notifyMessage("");
            this.trainState.setState(TrainState.WAITING_TO_STOP);
        } else {
            this.trainState.setState(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
            if (this.reservations.size() <= getMaxReserved()) {
                this.routeState.compareAndSetState(PlanState.IDLE, PlanState.FIND_NEXT_BLOCK, 100);
            }
        }
        scheduleTrainState(rn.getState().getPriority().getLimits());
    }


    /**
     * Called by the station hooks. It puts a zero-delay endpoint on the train's block and holds
     * the train in WAIT_ON_STATION, which then continues through handleWaitDone.
     */
    private void handleStationStop() {
        Train2 train = getTrain();
        Block2 block = train.getBlockReservation().getControl();
        if (block != null) {
            TrainEndpoint endpoint = TrainEndpoint.createAfter(train, 0L);
            block.applyChange(s -> s.with(endpoint));
        }
        notifyWaiting("route.info.wait.station");
        this.trainState.setState(TrainState.WAIT_ON_STATION);
    }


    /**
     * Reports false outside a station wait, so the station knows the hook was not taken. Otherwise
     * it re-runs the state after 100 ms.
     */
    private boolean handleStationWait() {
        if (getTrainState() != TrainState.WAIT_ON_STATION) {
            return false;
        }

        scheduleTrainState(100L);
        return true;
    }


    /**
     * Returns false when the route cannot go on now. With no block, the route stops. At a station
     * block that checks its platform, outside shunt mode, a closed station stops the route, and a
     * station that accepts the hooks takes over the train.
     */
    private boolean canProceed() {
        Block2 pos = getTrain().getBlockReservation().getControl();
        if (pos == null) {
            stopRouteWithFlag(false);
            return false;
        }

        if (!getMode().isShunt()) {
            StationData ds = pos.getStation();
            if (ds != null) {
                StationBlock block = ds.getBlocks().getBlockByStation(pos);
                if (block != null && block.checksPlatform()) {
                    if (ds.getRule().isFinish()) {
                        stopRouteWithFlag(false);
                        return false;
                    }
                    if (ds.acceptsState(this.stationListener)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }


    /**
     * With no nodes left, the controller is asked for the next step and allowed to wait. If that
     * fails, the route stops. The wait ends only if canProceed allows it.
     */
    private void handleWaitInBlock() {
        if (this.reservations.isEmpty()) {
            clearSignal();
            if (!checkAcquire(true)) {
                stopRouteWithFlag(false);
                return;
            }
        }
        if (canProceed()) {
            handleWaitDone();
        }
    }


    /**
     * Clears the train's endpoint in its block and returns to IDLE. A single remaining node is
     * planned from directly; with more nodes, checkNextBlock decides.
     */
    private void handleWaitDone() {
        Train2 train = getTrain();

        Block2 last = train.getBlockReservation().getControl();
        if (last != null) {
            removeTrainFrom(last);
        }

        this.trainState.setState(TrainState.IDLE);
        if (this.reservations.size() == 1) {
            this.routeState.setState(PlanState.FIND_NEXT_BLOCK);
            findNextBlock();
        } else {
            checkNextBlock();
        }
    }


    /**
     * Fails without a controller. With no next step, it fails after placing a one-second wait on
     * the last block. A stopped controller also fails. Otherwise it appends or replaces the last
     * node.
     */
    private boolean checkAcquire(boolean wait) {
        RouteController controller = getRouteInfo();
        if (controller == null) {
            return false;
        }

        PathNode prn = controller.nextStep(getTrain(), wait);
        if (prn == null) {
            scheduleWaitOnBlock();
            return false;
        } else if (controller.isStopped()) {
            return false;
        }

        this.reservations.addOrReplaceLast(prn);
        return true;
    }


    /**
     * The wait endpoint is only added when the train does not already block the last node.
     */
    private void scheduleWaitOnBlock() {
        Train2 train = getTrain();

        PathNode current = this.reservations.last();
        if (current != null && !current.isBlockedBy(train)) {
            TrainEndpoint endpoint = TrainEndpoint.createBefore(1000L, train);
            current.getBlock().applyChange(s -> s.with(endpoint));
        }
    }


    /**
     * Turns the train's recorded functions on when the route starts and off when it stops.
     */
    private void onRunStateChange(RunState change) {
        FunctionList functions = getTrain().getHistory();
        switch (change) {
        case STARTED:
            runCommandList(functions.toActivateCommands());
            break;
        
        case STOPPED:
            runCommandList(functions.toDeactivateCommands());
            break;

        default:
            break;
        }
    }


    private void runCommandList(ActionItems commands) {
        runCommandList(commands, 0);
    }


    /**
     * An empty list resumes the state machines at once, because no refresh callback will come.
     * Otherwise neighbours are linked and the items are scheduled from startIndex, and completion
     * comes back through onRefresh.
     */
    private void runCommandList(ActionItems commands, int startIndex) {
        if (commands.isEmpty()) {
            resumeState();
        } else {
            this.layout.linkNeighbours(getTrain());
            this.layout.schedule(startIndex, commands.getItems());
        }
    }


    /**
     * The arguments are not used; any refresh triggers handleRelease through execute.
     */
    private void onRefresh(Refreshable refreshable, boolean refreshed) {
        execute(this::handleRelease);
    }


    /**
     * Takes over any train the executor found, then resets the executor and resumes. Without this,
     * a START or WAITING_AUTOMATIC state would not move on after commands.
     */
    private void handleRelease() {
        replaceTrain((Train2) this.layout.find(Train2.class));
        this.layout.reset();
        resumeState();
    }


    /**
     * Continues only the two states that wait for commands to finish. Any other state is left
     * unchanged.
     */
    private void resumeState() {
        if (getRouteState() == PlanState.START) {
            handleStart();
        } else if (getTrainState() == TrainState.WAITING_AUTOMATIC) {
            waitForNextBlock();
        }
    }


    @Override
    public void activate(final RouteElement route, final ControlType2 control) {
        requestStart(route, control);
    }
}
/* EOF */
