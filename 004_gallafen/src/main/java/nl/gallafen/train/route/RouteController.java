/*
 * Drives one locomotive along a Signal2 route with two DelayedState machines: controlState
 * (PlanState) plans and reserves blocks ahead, and routeState (TrainState) starts, moves, waits
 * and stops the loc. Listener objects feed loc, block and route events back into onLocMoved,
 * onBlockChanged, onDirectionChanged and finishRoute. RouteQueue runs ContinueTask, which calls
 * updateControlStage. reservations is a RouteList of RouteSegment nodes: head is where planning
 * extends from, and first is the block the loc must occupy. doStartRoute fills startPath, nextPath
 * and reservations before any planning runs, and abortRoute undoes all of it.
 */
package nl.gallafen.train.route;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.common.HashSets;
import nl.gallafen.common.Hex;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ListFactory;
import nl.gallafen.common.ObjectList;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.events.RouteListener2;
import nl.gallafen.train.events.SwitchDecoderAdapter;
import nl.gallafen.train.events.SwitchListener;
import nl.gallafen.train.model.BlockReservation;
import nl.gallafen.train.model.DrivingMode;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.FunctionSetter;
import nl.gallafen.train.model.LayoutBlock;
import nl.gallafen.train.model.RouteItemsListener;
import nl.gallafen.train.model.LocationReservation;
import nl.gallafen.train.model.Locomotive2;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteAllowance;
import nl.gallafen.train.model.RouteItem2;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.Signal2;
import nl.gallafen.train.model.TaskHandle;
import nl.gallafen.train.model.BlockPosition;
import nl.gallafen.train.model.TrainRoute;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.layout.LayoutUtils;
import nl.gallafen.train.layout.TrainSpeeds;

public final class RouteController extends RouteSelector {
    private static final Logger log = Logger.getLogger(RouteController.class.getName());
    private static final int RETRY_DELAY = 100;
    private Signal2 route;
    private TrainRoute startPath;
    private TrainRoute nextPath;
    private final RouteList reservations = new RouteList();
    /**
     * Holds the TaskHandle of the scheduled start. setPendingTask cancels whichever handle it
     * replaces.
     */
    private final AtomicReference pendingCallback = new AtomicReference();
    private final RouteQueue pathScheduler;
    /**
     * Blocks the planner waits on to become free. blockObserver is attached to whichever set is
     * current, starting with BlockSet.EMPTY.
     */
    private BlockSet waitingFor = BlockSet.EMPTY;
    /**
     * Remaining passes through the route. At 1, decrementRepeat returns false. Values above 1
     * count down, and values below 1 keep decrementRepeat returning true without change.
     */
    private int repeatCount;
    /**
     * Reserved-block count at which updateControlStage stops searching ahead. abortRoute resets it
     * to 2.
     */
    private volatile int nextBlockLimit;
    /**
     * Blocks that must be reserved before starting from a block whose type requiresMinimumBlocks.
     * doStartRoute caps it at nextBlockLimit.
     */
    private volatile int minBlocks;
    private volatile RouteAllowance pathOptions;
    private volatile boolean stopAtEnd;
    /**
     * When true, departLoc hands the loc over to automatic mode through setAutomatic.
     */
    private volatile boolean changeControl;
    private final DelayedState controlState;
    private final DelayedState routeState;
    private final FunctionSetter reserveTracker;
    private final DecoderFunctionListener blockListener;
    private final RouteListener2 blockObserver;
    private final SwitchDecoderAdapter routeObserver;

    /**
     * Creates every collaborator with this controller as its callback, and starts both machines in
     * IDLE. The listeners are attached later by doStartRoute, setWaitingFor and setRoute.
     */
    protected RouteController(Scheduler scheduler, RouteReserver reserver, Locomotive2 locomotive, SwitchListener switchListener) {
        super(scheduler, reserver, locomotive, switchListener);
        reserveTracker = new FunctionSetter(locomotive);
        pathScheduler = new RouteQueue(new ContinueTask(this));
        controlState = new ControlStateMachine(this, scheduler, PlanState.IDLE);
        routeState = new RouteStateMachine(this, scheduler, TrainState.IDLE);
        blockListener = new LocEventListener(this);
        blockObserver = new BlockEventListener(this);
        routeObserver = new RouteEventListener(this);
    }
	
    /**
     * Automatic mode enables change-control and manual mode disables it. Any other mode disables
     * it only while the train stage reports isWaiting; otherwise the flag is left as is.
     */
    void onControlTypeChanged() {
        DrivingMode mode = block.getControlMode();
        if(mode.isAutomaticMode())
            setChangeControl(true);
        else if(mode.isManual())
            setChangeControl(false);
        else if(getRouteStage().isWaiting())
            setChangeControl(false);
    }
	
    /**
     * When the compare-and-set between WAITING_TO_STOP and STOPPED_FOR_WAIT, with a 20 ms
     * follow-up, does not apply, restartIfDirectionChanged checks whether the next segment now
     * needs the other direction.
     */
    final void onLocStopped() {
        if (!routeState.compareAndSetAndSchedule(TrainState.WAITING_TO_STOP, TrainState.STOPPED_FOR_WAIT, 20))
            restartIfDirectionChanged();
    }
	
    /**
     * Handles STOPPED_FOR_WAIT. If the control block carries a wait period, the loc halts and the
     * first segment's stop functions fire. The next pass is appended when RouteList.isRouteEmpty
     * reports first empty, and WAIT_IN_BLOCK follows after the period, at least 20 ms. With no
     * period, an empty route ends in FINISH after 500 ms, and a null control block does nothing.
     */
    final void handleStoppedForWait() {
        LayoutBlock current = block.getReservation().getControl();
        if(current != null) {
            RouteSegment first = reservations.first();
            LocoWaitPeriod period = current.getRelayState();
            if(period != null) {
                haltLoc(block);
                if(first != null)
                    setFunctions(first.getSettings().getStopFunctions());
                if(RouteList.isRouteEmpty(first))
                    appendNextRoute();
                long duration = period.getDuration();
                routeState.setState(TrainState.WAIT_IN_BLOCK);
                routeState.scheduleAfter(Math.max(duration, 20L));
            } else if(RouteList.isRouteEmpty(first))
                routeState.setStateDelayed(TrainState.FINISH, 500L);
				
        }
    }

    /**
     * Compares the control block's direction with the direction needed to reach the second
     * segment. When that direction is set and differs, the train returns to IDLE so
     * updateControlStage can re-plan and, through tryStartLoc, restart.
     */
    private void restartIfDirectionChanged() {
        LayoutBlock current = block.getReservation().getControl();
        if(current != null) {
            Direction previous = current.getSideInfo().getDirection();
            RouteSegment next = reservations.second();
            if(next != null) {
                Direction nextDirection = LayoutUtils.resolveDirection(current, next.getBlock(), next.getDirection());
                if(nextDirection != previous && nextDirection.isSet()) {
                    this.routeState.setState(TrainState.IDLE);
                    updateControlStage();
                }
            }
        }
    }

    void onDirectionChanged() {
        // Only START_TRAIN tolerates a reversal, because startLoc itself reverses the loc there;
        // the 1000 ms delay lets the change settle. Any other stage aborts.
        switch((TrainState) routeState.getState()) {
            case START_TRAIN:
                // Wait for delay after direction change
                routeState.scheduleAfter(1000L);
                break;
	            					
            default:
                reportKey("route.stop.loc.direction.change");
                abortRoute();
                break;
        }
    }

    /**
     * A move to a new block is accepted only when the loc is waiting to arrive in exactly the next
     * block, or, during START_TRAIN, when a reversal made another already-occupied route block the
     * controlling one. Every other move aborts the route.
     */
    void onLocMoved(BlockReservation previous) {
        BlockReservation reservation = block.getReservation();
        LayoutBlock current = reservation.getControl();
        if(current == null) {
            reportKey("route.stop.loc.lost");
            abortRoute();
        } else if(current != previous.getControl()) {
            RouteSegment first = reservations.first();
            // Still on the first segment's block is no progress along the route, so the method
            // returns before the abort below.
            if(first == null || first.getBlock() == current) {
                return;
            }
            boolean arrived = false;
            TrainState stage = (TrainState) routeState.getState();
            if(stage == TrainState.WAITING_NEXT_BLOCK_ARRIVAL) {
                if(reservations.getSecondBlock() == current) {
                    // Drops the departed first segment so the entered block becomes first.
                    // onArrivedInNextBlock then runs 20 ms later through ARRIVED_IN_NEXT_BLOCK.
                    reservations.removeIfFirst(first);
                    routeState.setStateDelayed(TrainState.ARRIVED_IN_NEXT_BLOCK, 20L);
                    arrived = true;
                } else if(log.isLoggable(Level.INFO)) {
                    log.info("Loc '" + block.getName2() + "' arrived in wrong block " + current.getName2());
                }
            } else if(stage == TrainState.START_TRAIN) {
                ImmutableList occupied = reservation.getOccupiedBlocks();
                // After a reversal the occupied blocks include the first segment's block.
                // releaseAll must also return true for the move to count, and the START_TRAIN
                // handler reruns after 500 ms.
                if(occupied.contains(first.getBlock()) && reservations.releaseAll(occupied)) {
                    routeState.scheduleAfter(500L);
                    arrived = true;
                    if(log.isLoggable(Level.INFO))
                        log.info("Loc '" + block.getName2() + "' changed to block " + current.getName2() + ", because of direction change.");
                }
            }
            if(arrived) {
                if(log.isLoggable(Level.INFO))
                    log.info("Loc '" + block.getName2() + "' arrived in block: " + current.getName2());
            } else {
                reportKey("route.stop.loc.block.unexpected");
                abortRoute();
            }
        }
    }

    /**
     * Schedules a retry 100 ms later only when the changed block is hidden and free, planning sits
     * in WAITING_RESERVATIONS, and the block is in the awaited set. ControlStateMachine maps
     * WAITING_RESERVATIONS to retryFindNextBlock.
     */
    void onBlockChanged(LayoutBlock item) {
        if(item.isHidden() && item.getSideInfo().isFree() && getControlStage() == PlanState.WAITING_RESERVATIONS && getWaitingFor().contains(item)) {
            controlState.scheduleAfter(100L);
        }
    }

    public PlanState getControlStage() {
        return (PlanState)controlState.getState();
    }

    public TrainState getRouteStage() {
        return (TrainState)routeState.getState();
    }

    public synchronized BlockSet getWaitingFor() {
        return waitingFor;
    }

    /**
     * Moves blockObserver from the old set to the new one, so only awaited blocks report changes.
     * Passing the current set changes nothing.
     */
    public synchronized void setWaitingFor(BlockSet blockSet) {
        if(waitingFor != blockSet) {
            waitingFor.removeListener(blockObserver);
            waitingFor = blockSet;
            waitingFor.addListener(blockObserver);
        }
    }

    public Signal2 getRoute() {
        return route;
    }

    /**
     * Reports an arrow with the upcoming target block names joined by " | ", for example "→ A |
     * B", or an empty message when there is no head. The capacity estimate is 8 characters per
     * name plus 4.
     */
    private void updateRouteInfo() {
        RouteSegment head = reservations.head();
        if(head == null) {
            reportMessage("");
        } else {
            ObjectList targets = ObjectList.create();
            // When head is also the first segment, it is skipped so only blocks ahead are listed.
            collectTargetBlocks(head, ((Collection) (targets)), reservations.first() == head);
            StringBuilder builder = new StringBuilder(targets.size() * 8 + 4);
            builder.append("\u2192 ");
            boolean firstTarget = true;
            LayoutBlock target;
            // The name is appended in the loop's update step, after the body has added " | "
            // before every name except the first.
            for(Iterator iterator = targets.iterator(); iterator.hasNext(); builder.append(target.getName2())) {
                target = (LayoutBlock)iterator.next();
                if(firstTarget)
                    firstTarget = false;
                else
                    builder.append(" | ");
            }
			
            reportMessage(builder.toString());
        }
    }

    /**
     * Depth-first walk that stops at wait points and leaf segments and adds each such block once.
     * skipSelf forces descent from the starting node even when it is itself a wait point or leaf.
     */
    private void collectTargetBlocks(RouteSegment node, Collection collection, boolean skipSelf) {
        ImmutableList children = node.getChildren();
        if(!skipSelf && (node.isWaitPoint() || children.isEmpty())) {
            LayoutBlock target = node.getBlock();
            if(!collection.contains(target))
                collection.add(target);
        } else {
            RouteSegment child;
            for(Iterator iterator = children.iterator(); iterator.hasNext(); collectTargetBlocks(child, collection, false))
                child = (RouteSegment)iterator.next();
        }
    }
    /**
     * Swaps in the new handle atomically and cancels the replaced one, so a newer start cancels an
     * older one. Passing null only cancels.
     */
    void setPendingTask(TaskHandle task, boolean interrupt) {
        TaskHandle previous = (TaskHandle)pendingCallback.getAndSet(task);
        if(previous != null)
            previous.cancel(interrupt);
    }
    public synchronized boolean isActive() {
        return route != null;
    }
    @Override
    public void startRoute(Signal2 newRoute, boolean changeControl) {
        // Setup runs through the scheduler with no delay. A second call before it runs cancels the
        // first with interrupt.
        setPendingTask(owner.schedule(new RouteStart(this, newRoute, changeControl), 0L), true);
    }
    /**
     * Refuses to start unless the loc has a hidden control block that TrainSpeeds allows.
     * Otherwise it registers the route and searches the best candidate from that block. If setup
     * is still active and uninterrupted, it loads the route fields and begins planning with
     * findNextBlock.
     */
    final void doStartRoute(Signal2 newRoute, boolean changeControl) {
        LayoutBlock current = block.getReservation().getControl();
        if(current == null || !current.isHidden()) {
            reportKey("route.info.start.block.active");
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("Cannot start route for loc '").append(block.getName2()).append("', because it has currently no active block.").toString());
        } else if(!TrainSpeeds.canRunOn(block, current)) {
            reportKey("route.info.start.block.track");
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("Cannot start route for loc '").append(block.getName2()).append("', because block '").append(current.getName2()).append("' cannot use track").toString());
        } else {
            setRoute(newRoute);
            reportEvent(RouteState.ACTIVE);
            reportKey("route.info.start.setup");
            TrainRoute trainRoute = newRoute.getType();
            RouteCandidate candidate = (new RouteCandidateFinder(trainRoute, block, newRoute.getAspect())).findBestRoute(current, current.getTargetMode());
            setPendingTask(((TaskHandle) (null)), false);
            // An interrupt, or an abortRoute during the candidate search that clears route, ends
            // setup here.
            if(Thread.currentThread().isInterrupted() || !isActive()) {
                if(log.isLoggable(Level.WARNING))
                    log.warning((new StringBuilder()).append("Route '").append(newRoute.getName2()).append("' for loc '").append(block.getName2()).append("' interrupted in setup.").toString());
                return;
            }
            if(candidate.isUnusable()) {
                reportKey("route.info.start.empty");
                setRoute(((Signal2) (null)));
                reportEvent(RouteState.NONE);
            } else {
                // The route fields are filled together under the same monitor that isActive and
                // the synchronized accessors use.
                synchronized(this) {
                    startPath = trainRoute;
                    nextPath = candidate.getBlockInfo();
                    reservations.replaceWith(candidate.getCandidateRoute());
                    this.changeControl = changeControl;
                    nextBlockLimit = newRoute.getCount();
                    // minBlocks never exceeds nextBlockLimit: index 3 with count 2 gives 2.
                    minBlocks = Math.min(newRoute.getIndex(), nextBlockLimit);
                    repeatCount = newRoute.getOffset();
                    pathOptions = newRoute.getAspect();
                    stopAtEnd = newRoute.isStopAtEnd();
                    block.addListener(blockListener);
                }
                reportKey("route.info.start");
                findNextBlock();
            }
        }
    }
    @Override
    public void finishRoute() {
        if(isActive()) {
            resetRepeatCount();
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("Finishing route for loc '").append(block.getName2()).append("'.").toString());
            reportEvent(RouteState.FINISHING);
        }
    }
    @Override
    public void stopRoute() {
        reportMessage("");
        abortRoute();
    }
    /**
     * Tears down what doStartRoute built: cancels the pending start with interrupt, resets both
     * machines and cancels the function setter. It also detaches the listeners, drops queued paths
     * and segments, restores the defaults 2 and 1, stops the loc and releases every reserved
     * block. With no active route it does nothing.
     */
    final void abortRoute() {
        if(isActive()) {
            setPendingTask(((TaskHandle) (null)), true);
            routeState.reset();
            controlState.reset();
            reserveTracker.cancel();
            block.removeListener(blockListener);
            setRoute(((Signal2) (null)));
            setWaitingFor(BlockSet.EMPTY);
            pathScheduler.cancelAll();
            reservations.clear();
            resetRepeatCount();
            nextBlockLimit = 2;
            minBlocks = 1;
            haltLoc(block);
            releaseBlocks(false);
            reportEvent(RouteState.NONE);
        }
    }
    /**
     * Clears the control block's wait period, then releases reserved blocks from the last one down
     * to index lowest. With 3 reserved and keepFirst, indices 2 and 1 are released and index 0
     * stays.
     */
    private void releaseBlocks(boolean keepFirst) {
        int lowest = keepFirst ? 1 : 0;
        BlockReservation reservation = block.getReservation();
        LayoutBlock current = reservation.getControl();
        if(current != null)
            current.setRelayState(null);
        ImmutableList reserved = reservation.getReserved();
        for(int index = reserved.size() - 1; index >= lowest; index--) {
            LayoutBlock item = (LayoutBlock)reserved.get(index);
            manager.clearItem(item, block);
        }
    }

    private synchronized void resetRepeatCount() {
        repeatCount = 1;
    }
    /**
     * Reloads the count from the route's offset, the same source doStartRoute uses.
     */
    private synchronized void restoreRepeatCount() {
        if(route != null)
            repeatCount = route.getOffset();
    }

    private synchronized void setRoute(Signal2 newRoute) {
        if(route != newRoute) {
            if(route != null)
                route.removeListener(routeObserver);
            route = newRoute;
            if(newRoute != null)
                newRoute.addListener(routeObserver);
        }
    }

    boolean isChangeControl() {
        return changeControl;
    }

    /**
     * Logs only on an actual change.
     */
    synchronized void setChangeControl(boolean enabled) {
        if(changeControl != enabled) {
            changeControl = enabled;
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("ChangeControl for route of loc '").append(block.getName2()).append("' = ").append(enabled).toString());
        }
    }
    /**
     * An automatic loc is lowered to SEMI before the stop; other modes are kept.
     */
    private void haltLoc(Locomotive2 loc) {
        if(loc.getControlMode().isAutomaticMode())
            loc.setControlMode(DrivingMode.SEMI);
        loc.stop();
    }

    /**
     * Plans from the head segment: lists candidate paths and drops nodes the loc already stands
     * on. It then reserves the first path the manager accepts, marks its nodes and queues its
     * routes. If none can be reserved, every position on the remaining paths becomes the waiting
     * set and planning enters WAITING_RESERVATIONS. Returns false only when there is nothing to
     * plan.
     */
    boolean findNextBlock() {
        RouteSegment head = reservations.head();
        if(RouteList.isRouteEmpty(head))
            return false;
        List paths = PathLister.listPaths(head, block);
        if(paths.isEmpty())
            return false;
        List remaining = dropReachedNodes(paths);
        // A path was already walked to its end, so the stage is recomputed instead of reserving.
        if(remaining.isEmpty()) {
            updateControlStage();
            return true;
        }
        RouteSegment start = reservations.head();
        Iterator iterator = remaining.iterator();
        while(iterator.hasNext()) {
            List path = (ObjectList)iterator.next();
            ImmutableList blocks = PathLister.blocksOf(path);
            // Paths are tried in listing order and the first accepted one wins. reserveNode marks
            // its nodes before setupPaths builds routes from it.
            if(manager.reserve(start.getBlock(), blocks)) {
                RouteSegment node;
                for(Iterator nodes = path.iterator(); nodes.hasNext(); reserveNode(node))
                    node = (RouteSegment)nodes.next();

                updateRouteInfo();
                setupPaths(start, path);
                return true;
            }
        }
        // All positions of all remaining paths are awaited, so a change on any of them can trigger
        // a retry through onBlockChanged.
        Set positions = HashSets.create();
        for(Iterator pathIterator = remaining.iterator(); pathIterator.hasNext();) {
            ObjectList path = (ObjectList)pathIterator.next();
            Iterator nodes = path.iterator();
            while(nodes.hasNext()) {
                RouteSegment node = (RouteSegment)nodes.next();
                positions.add(node.getPosition());
            }
        }
        BlockSet blocking = BlockSet.of(positions);
        if(log.isLoggable(Level.INFO)) {
            StringBuilder builder = new StringBuilder(192);
            builder.append("Cannot find available path to next block from '");
            builder.append(start.getBlock().getName2());
            builder.append("' lastLink '");
            builder.append(block.getName2());
            builder.append("',\nso waiting for block to free from: ");
            blocking.appendNames(builder);
            log.info(builder.toString());
        }
        controlState.setState(PlanState.WAITING_RESERVATIONS);
        setWaitingFor(blocking);
        updateRouteInfo();
        return true;
    }

    /**
     * Only a node still held in reservations is popped and gets a wait period on its block; that
     * period may be null.
     */
    private void reserveNode(RouteSegment node) {
        if(reservations.popIfContains(node) != null) {
            LocoWaitPeriod period = createWaitingPeriod(node);
            node.getBlock().setRelayState(period);
        }
    }

    /**
     * Each round strips the leading node from every path whose leading node the loc has reached,
     * and keeps only those paths. It returns the last list where no path advanced, or an empty
     * list once any path is used up. Example: [A,B] and [A,C] with the loc at A gives [[B],[C]],
     * with A reserved once.
     */
    private List dropReachedNodes(List paths) {
        List current = paths;
        while(true) {
            ObjectList advanced = ObjectList.create();
            for(Iterator iterator = current.iterator(); iterator.hasNext();) {
                ObjectList path = (ObjectList)iterator.next();
                RouteSegment node = (RouteSegment)path.peek();
                if(isReached(node.getPosition())) {
                    if(advanced.isEmpty())
                        reserveNode(node);
                    path.pop();
                    if(path.isEmpty()) {
                        advanced.clear();
                        return advanced;
                    }
                    advanced.add(path);
                }
            }
            if(advanced.isEmpty())
                return current;
            current = advanced;
        }
    }

    /**
     * A position is reached when the loc holds its block and the block's fixed direction matches.
     * A reversible block also counts when the loc faces the opposite way at speed 0 and either no
     * track lies beyond the front block or findNext with RouteBlockCheck finds nothing there.
     */
    private boolean isReached(BlockPosition position) {
        LayoutBlock item = position.getBlock();
        LocationReservation reservation = item.getSideInfo();
        if(reservation.getLocation() != block)
            return false;
        Direction direction = reservation.getDirection();
        if(reservation.isFixedDirection())
            return position.getDirection() == direction;
        if(reservation.isReversible() && position.getDirection().isOpposite(direction) && block.getSpeed() == 0) {
            LayoutBlock front = block.getReservation().getFrontBlock();
            Route ahead = LayoutUtils.getAdjacentTrack(front, front.getTargetMode());
            return ahead == null || ahead.findNext(new RouteBlockCheck(this, item, direction)) == null;
        } else {
            return false;
        }
    }

    /**
     * Builds one RoutePath per consecutive segment pair whose control list is non-empty, stopping
     * at the first pair that parses to null. With no paths, the stage is recomputed directly.
     * Otherwise RouteQueue takes the paths, and its ContinueTask can later move planning on
     * through updateControlStage.
     */
    private void setupPaths(RouteSegment start, List path) {
        controlState.setState(PlanState.WAITING_PATH_NEXT_FREE);
        RouteSegment previous = start;
        List routePaths = ListFactory.create(path.size());
        for(Iterator iterator = path.iterator(); iterator.hasNext();) {
            RouteSegment node = (RouteSegment)iterator.next();
            LayoutBlock from = previous.getBlock();
            LayoutBlock to = node.getBlock();
            List controls = ControlListParser.parseRoute(from, previous.getDirection(), to, node.getDirection());
            if(controls == null)
                break;
            if(!controls.isEmpty())
                routePaths.add(new RoutePath(controls, from, to, stopAtEnd, pathScheduler, manager));
            previous = node;
        }

        if(routePaths.isEmpty()) {
            updateControlStage();
            return;
        } else {
            pathScheduler.enqueue(routePaths);
            tryStartLoc();
            return;
        }
    }

    /**
     * Only stop points and leaf segments get a wait period; all others get null.
     */
    private LocoWaitPeriod createWaitingPeriod(RouteSegment node) {
        if(node.isStopPoint() || node.getChildren().isEmpty())
            return LocoWaitPeriod.create(getWaitMillis(node), block, 0L);
        else
            return null;
    }

    /**
     * Converts seconds to milliseconds with a 1000 ms floor, while 0 stays 0: 0.4 gives 1000 and
     * 2.5 gives 2500.
     */
    private int getWaitMillis(RouteSegment node) {
        float waitTime = node.getSettings().getMaxSpeed();
        return waitTime != 0.0F ? Math.max(Math.round(1000F * waitTime), 1000) : 0;
    }

    void retryFindNextBlock() {
        if(getControlStage() == PlanState.WAITING_RESERVATIONS)
            findNextBlock();
    }

    /**
     * Picks the next planning stage from the head. A wait point leads to WAITING_TRAIN_CONTINUE. A
     * leaf appends the next pass and re-evaluates, or finishes when none follows. Otherwise it
     * searches again after 100 ms while fewer than nextBlockLimit blocks are reserved, else idles.
     * With a limit of 2, one reserved block searches and two idle.
     */
    final void updateControlStage() {
        RouteSegment head = reservations.head();
        if(head.isWaitPoint())
            controlState.setState(PlanState.WAITING_TRAIN_CONTINUE);
        else if(head.getChildren().isEmpty()) {
            if(appendNextRoute())
                updateControlStage();
            else
                controlState.setState(PlanState.FINISH);
        } else
        if(block.getReservation().getReserved().size() < nextBlockLimit)
            controlState.setStateDelayed(PlanState.FIND_NEXT_BLOCK, 100L);
        else
            controlState.setState(PlanState.IDLE);
        // Every branch ends by giving the loc a chance to start.
        tryStartLoc();
    }

    /**
     * Starts only from train IDLE, with minBlocks reserved on a block type that requires them,
     * else 1. WAITING_TRAIN_CONTINUE or FINISH waive that count. The compare-and-set keeps two
     * callers from both entering START_TRAIN, and startLoc runs 500 ms later.
     */
    private void tryStartLoc() {
        if(routeState.getState() == TrainState.IDLE) {
            BlockReservation reservation = block.getReservation();
            LayoutBlock current = reservation.getControl();
            if(current != null) {
                int required = current.getType().requiresMinimumBlocks() ? minBlocks : 1;
                int size = reservation.getReserved().size();
                PlanState stage = (PlanState)controlState.getState();
                if((size >= required || stage == PlanState.WAITING_TRAIN_CONTINUE || stage == PlanState.FINISH) && routeState.compareAndSetState(TrainState.START_TRAIN, TrainState.IDLE))
                    routeState.scheduleAfter(500L);
            }
        }
    }

    /**
     * Checks in order that the direction is set, the loc is on the first segment's block and a
     * second segment exists, and aborts otherwise. With a matching or both-way direction, it
     * departs once the next block is the neighbour and the end is not blocked, else rechecks in
     * 500 ms. With the opposite direction, it reverses when the next block is that side's
     * neighbour and rechecks in 1000 ms.
     */
    void startLoc() {
        Locomotive2 loc = getBlock();
        LayoutBlock current = loc.getReservation().getControl();
        Direction direction = current != null ? current.getTargetMode() : Direction.NONE;
        LayoutBlock expected;
        RouteSegment next;
        Direction nextDirection;
        if(!direction.isSet()) {
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("Loc direction side of loc '").append(loc.getName2()).append("' unknown, cannot start.").toString());
            reportKey("route.stop.direction.unknown");
            abortRoute();
        } else if(current != (expected = reservations.getFirstBlock())) {
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("Loc '").append(loc.getName2()).append("' not in correct block '").append(expected.getName2()).append("' when starting, stop now!").toString());
            reportKey("route.stop.block.incorrect");
            abortRoute();
        } else if((next = reservations.second()) == null) {
            if(log.isLoggable(Level.INFO))
                log.info((new StringBuilder()).append("Loc '").append(loc.getName2()).append("' has no reserved blocks, cannot start.").toString());
            reportKey("route.stop.loc.reservation");
            abortRoute();
        } else if(direction == (nextDirection = LayoutUtils.resolveDirection(expected, next.getBlock(), next.getDirection())) || nextDirection.isBoth()) {
            if(next.getBlock() == LayoutUtils.getNeighbour(expected, direction) && !LayoutUtils.getAdjacentEnd(expected, direction).isBlocked()) {
                if(log.isLoggable(Level.INFO))
                    log.info((new StringBuilder()).append("Starting loc '").append(block.getName2()).append("' in block: ").append(current.getName2()).toString());
                departLoc();
            } else {
                if(log.isLoggable(Level.FINE))
                    log.fine((new StringBuilder()).append("Waiting loc '").append(loc.getName2()).append("' in block: ").append(current.getName2()).append(", because path to next block not yet available.").toString());
                routeState.scheduleAfter(500L);
            }
        } else if(direction.isOpposite(nextDirection)) {
            if(next.getBlock() == LayoutUtils.getNeighbour(expected, nextDirection)) {
                if(log.isLoggable(Level.INFO))
                    log.info((new StringBuilder()).append("Turning loc '").append(loc.getName2()).append("' in block: ").append(current.getName2()).toString());
                loc.reverse();
            }
            if(log.isLoggable(Level.FINE))
                log.fine((new StringBuilder()).append("Waiting to turn loc '").append(loc.getName2()).append("' in block: ").append(current.getName2()).append(", because path to next block not yet available.").toString());
            routeState.scheduleAfter(1000L);
        } else {
            log.severe((new StringBuilder()).append("Loc '").append(loc.getName2()).append("' in block: ").append(current.getName2()).append(", cannot continue!!!").toString());
            reportKey("route.stop.loc.other");
            abortRoute();
        }
    }
	
    /**
     * Fires the departure functions, then waits for the next block directly. With change-control,
     * it switches to automatic after the functions' total length through WAITING_AUTOMATIC, or at
     * once when that length is 0.
     */
    private void departLoc() {
        RouteSegment first = reservations.first();
        if(first != null) {
            ImmutableList functions = first.getSettings().getDepartureFunctions();
            setFunctions(functions);
            if(!isChangeControl())
                routeState.setState(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
            else {
                int delay = FunctionSetter.totalLength(functions, block);
                if(delay == 0)
                    setAutomatic();
                else
                    routeState.setStateDelayed(TrainState.WAITING_AUTOMATIC, delay);
            }
        }
    }
	
    /**
     * An already automatic loc is not set again; its control block is notified through
     * RouteItemsListener instead. Either way the train then waits for the next block.
     */
    final void setAutomatic() {
        if(!block.getControlMode().isAutomaticMode())
            block.setControlMode(DrivingMode.AUTOMATIC);
        else {
            LayoutBlock current = block.getReservation().getControl();
            if(current instanceof RouteItemsListener)
                ((RouteItemsListener)current).onChange(block);
        }
        routeState.setState(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
    }

    /**
     * Runs after onLocMoved removed the departed segment, so first is the block just entered. Wait
     * points, which report their wait time, and leaf segments make the train wait to stop.
     * Otherwise it keeps waiting for arrivals and, if planning is IDLE with at most nextBlockLimit
     * segments, searches 100 ms later. Arrival functions fire in every case.
     */
    void onArrivedInNextBlock() {
        RouteSegment first = reservations.first();
        if(first.isWaitPoint()) {
            float waitTime = first.getSettings().getMaxSpeed();
            reportFormatted("route.info.wait.scheduled", Hex.formatDouble(waitTime));
            routeState.setState(TrainState.WAITING_TO_STOP);
        } else
        if(first.getChildren().isEmpty()) {
            reportKey("");
            routeState.setState(TrainState.WAITING_TO_STOP);
        } else {
            routeState.setState(TrainState.WAITING_NEXT_BLOCK_ARRIVAL);
            if(reservations.size() <= nextBlockLimit && controlState.compareAndSetState(PlanState.FIND_NEXT_BLOCK, PlanState.IDLE))
                controlState.scheduleAfter(100L);
        }
        setFunctions(first.getSettings().getArrivalFunctions());
    }

    /**
     * Ends the route when no segments remain. With exactly one segment, planning restarts with an
     * immediate search; otherwise updateControlStage decides.
     */
    void onWaitInBlockDone() {
        if(reservations.isEmpty()) {
            stopRoute();
        } else {
            routeState.setState(TrainState.IDLE);
            if(reservations.size() == 1) {
                controlState.setState(PlanState.FIND_NEXT_BLOCK);
                findNextBlock();
            } else {
                updateControlStage();
            }
        }
    }
	

    /**
     * Example: 3 returns true and leaves 2, 2 returns true and leaves 1, 1 returns false.
     */
    private synchronized boolean decrementRepeat() {
        if(repeatCount == 1)
            return false;
        if(repeatCount > 1)
            repeatCount--;
        return true;
    }

    /**
     * Computes the next pass from nextPath's first item. At a finish item, it repeats the part
     * before the item while repeats remain, else continues after it and reloads the count.
     * Otherwise it continues after the item, wrapping to the whole route when nothing follows, a
     * repeat remains and the route is not single-run.
     */
    private synchronized RouteSegment nextRouteNode() {
        if(nextPath.isEmpty())
            return null;
        RouteItem2 item = nextPath.getFirst();
        TrainRoute candidateRoute;
        if(item.getBrakeType().hasFinish())
            if(decrementRepeat())
                candidateRoute = startPath.itemsBefore(item);
            else {
                candidateRoute = startPath.itemsAfter(item);
                restoreRepeatCount();
            }
        else
        if((candidateRoute = startPath.itemsAfter(item)).isEmpty() && decrementRepeat() && !startPath.isSingleRun())
            candidateRoute = startPath;
        if(candidateRoute.isEmpty())
            return null;
        RouteCandidateFinder finder = new RouteCandidateFinder(candidateRoute, block, pathOptions);
        LayoutBlock front = block.getReservation().getFrontBlock();
        RouteCandidate candidate = finder.findBestRoute(front, front.getTargetMode());
        // The candidate search can overlap with abortRoute; once route is cleared, the result is
        // discarded.
        if(!isActive())
            return null;
        nextPath = candidate.getBlockInfo();
        return candidate.getCandidateRoute();
    }
    boolean appendNextRoute() {
        RouteSegment node = nextRouteNode();
        if(node != null) {
            reservations.append(node);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Executes the function list through reserveTracker, which abortRoute cancels.
     */
    private void setFunctions(List functions) {
        reserveTracker.execute(getOwner(), functions);
    }
}
