/*
 * Controls a junction whose lanes are split into numbered groups that take turns through signal
 * aspects. AUTO starts a timed cycle: all lanes are blocked, then each tick reads the last applied
 * aspect from currentState, applies the next aspect to a group and schedules the following tick.
 * MANUAL and BLOCKED stop the cycle and apply one aspect to every lane. Lane events reach
 * checkTrain through IntersectionListener. Ticks are guarded by taskLock and a generation counter,
 * so a superseded tick does not act.
 */
package nl.gallafen.train.model;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.control.AbstractIntersection;
import nl.gallafen.train.control4.CarPosition;
import nl.gallafen.train.control4.ReversedAction;
import nl.gallafen.train.control4.Route;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ResourceItem;

public final class Intersection extends AbstractIntersection {

    private static final Logger LOGGER = Logger.getLogger(Intersection.class.getName());

    /**
     * Wraps the listener that forwards lane events to checkTrain and removeLane.
     */
    private final ReversedAction laneListener = new ReversedAction(new IntersectionListener(this));
    /**
     * Holds the pending tick, which is cancelled whenever another one replaces it.
     */
    private final AtomicReference pendingTask = new AtomicReference();
    /**
     * Group number of the lanes now in the cycle; it is 0 right after startCycle, before any group
     * is picked.
     */
    private final AtomicInteger cycleIndex = new AtomicInteger();
    private final Object taskLock = new Object();
    /**
     * Bumped by every schedule and cancelTask, and guarded by taskLock; a tick acts only while its
     * captured value still matches.
     */
    private int taskGeneration;
    /**
     * Last aspect applied by applyState, which tick reads to choose the next step.
     */
    private final AtomicReference currentState = new AtomicReference(PackedAspect.blocked());

    public Intersection(String name, String description, ItemKind intersectionOption) {
        super(name, description, intersectionOption);
    }

    void removeLane(Turnout turnout) {
        setLanes(getLanes().withoutLane(turnout));
    }

    @Override
    protected void onValueChanged(StateFlags property, Object value) {
        if (property == InterfaceProperty.LANES) {
            // Re-registers the lane listener on getLanes() before the superclass handles the
            // change.
            onLanesChanged((IntersectionLanes) value, getLanes());
        }
        super.onValueChanged(property, value);
    }

    private void onLanesChanged(IntersectionLanes oldLanes, IntersectionLanes newLanes) {
        if (laneListener.setNodes(newLanes, null) &&
                LOGGER.isLoggable(Level.FINER)) {
            LOGGER.finer("Lanes changed for intersection " + getName());
        }
    }

    @Override
    public void stop() {
        // Listeners are cleared and the pending tick cancelled before the superclass stops.
        this.laneListener.clearListeners();
        cancelTask();
        super.stop();
    }

    void checkTrain(Turnout lane, TrackSide direction) {
        IntersectionState intersectionState = getTarget();
        // Acts only for an active target, and only for a lane and side that belong to this
        // intersection.
        if (intersectionState.isActive()) {
            IntersectionLane i = getLanes().findLane(lane, direction);
            if (i != null) {
                PackedAspect sideState = LaneHelper.getSideInfo(lane, direction);
                switch (intersectionState) {
                    case MANUAL:
                        if (!sideState.isManual()) {
                            cancel(i);
                        }
                        break;
                    case BLOCKED:
                        if (!sideState.isBlocking()) {
                            cancel(i);
                        }
                        break;
                    // In AUTO a manual side switches the whole intersection to MANUAL, and a
                    // non-blocking side outside the group now in the cycle cancels it.
                    case AUTO:
                        if (sideState.isManual()) {
                            setTarget(IntersectionState.MANUAL);
                        }
                        else if (!sideState.isBlocking()) {
                            if (this.cycleIndex.get() != i.getGroupNr()) {
                                cancel(i);
                            }
                        }
                        break;
                }
            }
        }
    }

    private void cancel(IntersectionLane i) {
        setTarget(IntersectionState.UNKNOWN);
        if (LOGGER.isLoggable(Level.CONFIG)) {
            LOGGER.config("Intersection cancelled by " + i);
        }
    }

    @Override
    protected void onStateChanged(IntersectionState state) {
        switch (state) {
            case MANUAL:
                enterState(PackedAspect.manual());
                break;
            case BLOCKED:
                enterState(PackedAspect.blocked());
                break;
            case AUTO:
                startCycle();
                break;
            // Any other state, UNKNOWN included, only stops the tick and leaves the lanes' aspects
            // as they are.
            default:
                this.cancelTask();
                break;
        }
    }

    private void applyState(PackedAspect state, Iterable c) {
        // Stored before the lanes are updated, so the next tick sees the aspect just applied.
        this.currentState.set(state);
        c.forEach(l -> ((IntersectionLane) l).apply(state));
    }

    private void enterState(PackedAspect state) {
        // Stops any running cycle first, so a pending tick cannot replace the fixed aspect.
        cancelTask();
        applyState(state, getLanes());
    }

    public void startCycle() {
        cancelTask();
        IntersectionLanes group = getLanes();
        // With no lanes, nothing is applied and no tick is scheduled.
        if (!group.isEmpty()) {
            applyState(PackedAspect.blocked(), group);
            this.cycleIndex.set(0);
            schedule(1000);
        }
    }

    private void schedule(int delay) {
        synchronized (taskLock) {
            // The new generation invalidates every earlier tick, including one that is already
            // waiting for taskLock.
            int generation = ++this.taskGeneration;
            Future task = runTask(() -> runTick(generation), delay);
            replaceTask(task);
        }
    }

    private void cancelTask() {
        synchronized (taskLock) {
            // Bumping the generation also stops a tick that has already started and is waiting for
            // the lock.
            this.taskGeneration++;
            replaceTask(null);
        }
    }

    private void runTick(int generation) {
        synchronized (taskLock) {
            if (generation == this.taskGeneration) {
                // tick calls schedule while this thread holds taskLock; that works because
                // synchronized locks are reentrant.
                tick();
            }
        }
    }

    private void replaceTask(Future task) {
        Future oldTask = (Future) this.pendingTask.getAndSet(task);
        if (oldTask != null) {
            // Passing false lets a tick that has already started keep running; runTick's
            // generation check keeps it from acting.
            oldTask.cancel(false);
        }
    }

    private ImmutableList getAvailable(IntersectionLanes group) {
        return group.getLanesInGroup(cycleIndex.get());
    }

    private ImmutableList selectNextLanes() {
        boolean handleApproaching = hasOption(IntersectionOption.SMART);
        int next, selected;
        ImmutableList selectedLanes;
        IntersectionLanes group = getLanes();
        // Max number of groups.
        int maxIndex = group.getMaxGroupNr();
        int current = this.cycleIndex.get();
        selectedLanes = ImmutableList.empty();
        selected = current;
        // Visits each group once and wraps around. With three groups and current 1, next is
        // (1+0)%3+1=2, then 3, then 1; from current 0 the order is 1, 2, 3.
        for (int i = 0; i < maxIndex; i++) {
            // Groups are numbered from 1, starting after the current one.
            next = (current + i) % maxIndex + 1;
            ImmutableList c = group.getLanesInGroup(next);
            if (!c.isEmpty()) {
                // With SMART, the first group with an approaching lane wins, or else the first
                // non-empty group; without SMART, the first non-empty group is taken at once.
                if (handleApproaching) {
                    if (c.anyMatch((Predicate<IntersectionLane>) Intersection::isApproaching)) {
                        selectedLanes = c;
                        selected = next;
                        break;
                    }
                    if (selectedLanes.isEmpty()) {
                        // As a default find the first group.
                        selectedLanes = c;
                        selected = next;
                    }
                }
                else {
                    selectedLanes = c;
                    selected = next;
                    break;
                }
            }
        }
        // If every group is empty, the index stays unchanged and an empty list is returned.
        this.cycleIndex.set(selected);
        return selectedLanes;
    }

    private void tick() {
        IntersectionLanes group = getLanes();
        if (group.isEmpty()) {
            this.cancelTask();
        }
        else {
            PackedAspect state = (PackedAspect) this.currentState.get();
            ImmutableList c;
            // The branches are tested in this order, so an aspect matching several predicates
            // takes the first one.
            if (state.isAdvancing()) {
                c = getAvailable(group);
                // Advance lasts as long as the longest lane duration, and at least one second.
                applyState(PackedAspect.advance(), c);
                int speedDelay = computeSpeedDelay(c);
                schedule(speedDelay);
            }
            else if (state.isBlocking()) {
                // Moves on to the next group and shows caution there for one second.
                c = selectNextLanes();
                applyState(PackedAspect.caution(), c);
                schedule(1000);
            }
            else if (state.isTimed()) {
                c = getAvailable(group);
                applyState(PackedAspect.blocked(), c);
                // The transition time is in seconds; 2.5 becomes 2500 ms.
                int transitionDelay = Math.round(getTransitionTime() * 1000f);
                schedule(transitionDelay);
            }
            else if (state.isExpecting()) {
                c = getAvailable(group);
                applyState(PackedAspect.expect(), c);
                int maxDelay = computeMaxDelay(c);
                schedule(maxDelay);
            }
            else {
                // Any other aspect ends the cycle.
                this.cancelTask();
            }
        }
    }

    /**
     * A lane counts as approaching when its side is not blocked, its route runs in the lane's
     * direction with an unreserved last item, and that item's feedback lies within four spans of
     * the end the train is heading for.
     */
    private static boolean isApproaching(IntersectionLane i) {
        Turnout lane = i.getLane();
        TrackSide direction = i.getSide();
        LaneSideInfo routeState = LaneHelper.getRoute(lane, direction);
        boolean result;
        if (routeState.isBlocked()) {
            result = false;
        }
        else {
            Route route = lane.getRoute();
            CarPosition e;
            if (!route.isEmpty()
                    && route.getDirection() == direction
                    && !(e = route.lastItem()).isReserved()) {
                RailItem feedback = e.getFeedback();
                if (feedback != null) {
                    SpanList spans = lane.getSpans();
                    int index = spans.indexOf((ResourceItem) feedback);
                    if (direction.isPrevious()) {
                        // For the previous side, indices 0 to 3 qualify; index 3 gives -1 < 0.
                        result = index - 4 < 0;
                    }
                    else {
                        // For the other side, the last four spans qualify; with 10 spans, index 6
                        // gives 10 >= 10.
                        result = index + 4 >= spans.count();
                    }
                }
                else {
                    // No feedback at the end of the route.
                    result = false;
                }
            }
            else {
                result = false;
            }
        }
        return result;
    }

    private static int computeSpeedDelay(ImmutableList c) {
        // Starting at 1 s makes one second the minimum: durations of 0.5 and 2.5 s give 2500 ms,
        // and an empty list gives 1000 ms.
        float speedDelay = 1f;
        for (IntersectionLane i : (Iterable<IntersectionLane>) c) {
            float delay = i.getDuration();
            if (delay > speedDelay) {
                speedDelay = delay;
            }
        }
        return Math.round(speedDelay * 1000f);
    }

    private static int computeMaxDelay(ImmutableList c) {
        // An empty list gives 0 ms.
        int maxDelay = 0;
        for (IntersectionLane i : (Iterable<IntersectionLane>) c) {
            int delay = computeDelay(i);
            if (delay > maxDelay) {
                maxDelay = delay;
            }
        }
        return maxDelay;
    }

    // Delay grows with the speed on the lane.
    private static int computeDelay(IntersectionLane i) {
        // Speeds up to 40 give 3000 ms, then each band of 10 adds 500 ms, up to 5000 ms above 70;
        // a speed of 55 gives 4000 ms.
        float speed = speedOf(i);
        if (speed <= 40f) {
            return 3000;
        }
        else if (speed <= 50f) {
            return 3500;
        }
        else if (speed <= 60f) {
            return 4000;
        }
        else if (speed <= 70f) {
            return 4500;
        }
        else {
            return 5000;
        }
    }

    private static float speedOf(IntersectionLane lane) {
        Turnout t = lane.getLane();
        LaneSideInfo p = LaneHelper.getRoute(t, lane.getSide());
        // Actual calculated speed for train.
        return LaneHelper.computeSpeed(t, p, t.getSpeed());
    }
}
