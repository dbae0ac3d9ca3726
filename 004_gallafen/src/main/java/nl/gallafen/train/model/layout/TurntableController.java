package nl.gallafen.train.model.layout;

import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.layout.OccupancyEventAdapter;
import nl.gallafen.train.layout.RouteListener2;
import nl.gallafen.train.layout.Turntable;

/**
 * Implementation of the *Turntable* functionality.
 * It is has a series of movable positions as {@link nl.gallafen.train.model.State}.
 * <p>
 */
public final class TurntableController extends Turntable {
    private static final Logger logger = Logger.getLogger(TurntableController.class.getName());

    /**
     * This holds the handle of the periodic step task, or null when no move is scheduled. It is
     * guarded by the instance lock.
     */
    private nl.gallafen.train.model.TaskHandle moveTask;
    /**
     * This holds the position still to be reached, or null when no move is pending. It is guarded
     * by the instance lock.
     */
    private nl.gallafen.train.model.TurntablePosition target;

    /**
     * The sensor listener dispatches the pending target on feedback events.
     */
    private final OccupancyEventAdapter occupancyAdapter = new OccupancyEventAdapter(2,
            new TurntableSensorListener(this));

    /**
     * Constructor.
     *
     * @param name the name of the turntable, not {@code null}
     * @param description the turntable text, not {@code null}
     * @param decoder the decoder to address the turntable, not {code null}
     * @param position the position description, not {code null}
     */
    protected TurntableController(String name, String description, nl.gallafen.train.model.TurntableDecoder decoder, nl.gallafen.train.model.TurntablePosition position) {
        super(name, description, decoder, position);
    }

    /**
     * Returns the request turntable position waiting to be send.
     * @return the position, {@code null} is none
     */
    private synchronized nl.gallafen.train.model.TurntablePosition getTarget() {
        return target;
    }

    /**
     * Sets the target state.
     * @param target the new requested turntable position.
     */
    private synchronized void setTarget(nl.gallafen.train.model.TurntablePosition target) {
        this.target = target;
    }

    /**
     * If the current target matches {@code state} then it is set to
     * {@code target}.
     * @param state the state of a requested turntable state
     * @param target the new requested turntable position.
     * @return {@code true} if set, {@code false} if not (because the
     *      requested {@code state} no longer matches the target state.
     */
    private synchronized boolean compareAndSetTarget(nl.gallafen.train.model.State state, nl.gallafen.train.model.TurntablePosition target) {
        // Comparing and clearing happen under one lock, so only one caller can claim a pending
        // target.
        if (nl.gallafen.common.Equality.equalObjects(state, this.target)) {
            this.target = target;
            return true;
        }
        return false;
    }

    /**
     * Applies the property to the turntable.
     *
     * @param property the property to apply
     * @param newValue the property value
     */
    @Override
    protected void onPropertyChanged(nl.gallafen.train.model.ObjectProperty property, Object newValue) {
        switch (property) {
            case OCCUPANCY_FEEDBACK:
                // The current feedback is read before the base class stores the new one, so the
                // adapter can detach from the old sensor.
                onFeedbackChanged((nl.gallafen.train.model.Sensor) newValue, getPosition2());
                break;
            default:
                break;
        }
        super.onPropertyChanged(property, newValue);
    }

    /**
     * Removes and adds the feedback listener, bookkeeping is for detection of
     * already added listeners.
     *
     * @param minusSensors the new occupancy feedback
     * @param plusSensors the current occupancy feedback
     */
    private void onFeedbackChanged(
            nl.gallafen.train.model.Sensor minusSensors, nl.gallafen.train.model.Sensor plusSensors) {
        if (this.occupancyAdapter.replaceItem(plusSensors, minusSensors) && logger.isLoggable(Level.FINER)) {
            logger.finer("Feedbacks changed for turntable " + getName2());
        }
    }

    /**
     * Applies the {@code state}. Depending on the drive position and the connection
     * of the turntable the position is dispatched, kept as target or its move is scheduled.
     *
     * @param state the new turntable state, i.e. a turntable position
     */
    @Override
    public void releaseState(nl.gallafen.train.model.State state) {
        // The base class applies the requested state first. The steps below decide how the
        // turntable physically gets there.
        super.releaseState(state); // set the requested state to the turntable position
        nl.gallafen.train.model.TurntablePosition position = (nl.gallafen.train.model.TurntablePosition) state;
        nl.gallafen.train.model.TurntablePosition drive = getDrive();
        // if drive is at the same state no other actions are required
        if (position.getStep() == drive.getStep()) {
            dispatchPosition(position); // dispatch to turntable listener(s)
            return;
        }
        // if-then-else logic depends on the state of the turntable (connected,
        //  occupied or free)
        if (canMoveDirectly()) { // if free, move the turntable directly
            dispatchPosition(position);
        } else { // schedule the move periodically
            // A positive angle delay means the turntable moves step by step on a timer, with this
            // delay as both the initial delay and the period.
            int waitTime = getAngle(); // use the angle delay as the waiting time
            if (waitTime > 0) {
                scheduleMove(position, waitTime); // schedule move
            } else if (isMoveBlocked()) {
                setTarget(position); // wait for release of the occupied track
            } else {
                dispatchPosition(position); // dispatch to turntable listener(s)
            }
        }
    }

    private boolean hasConnection() {
        nl.gallafen.train.control.Connection2 connection = getInterfaceDevice();
        return connection != null && connection.isOnline();
    }

    /**
     * Tests if the turntable may be moved to the requested state.
     *
     * @return {@code true} if the turntable is idle,
     *          {@code false} if the turntable is blocked.
     */
    private boolean canMoveDirectly() {
        return hasConnection() && getReservation().isFree(); // if free, move the turntable
    }

    /**
     * Tests if the move of the turntable has to wait.
     *
     * @return {@code true} if the track is reserved or an occupancy feedback is set,
     *          {@code false} otherwise or if not connected.
     */
    private boolean isMoveBlocked() {
        return hasConnection() &&
                (getReservation().isReserved() || getPosition2() != null);
    }

    /**
     * Schedules the stepwise move of the turntable to the specified {@code position}.
     *
     * @param position the position to move to
     * @param angle the delay between the steps of the turntable
     */
    private synchronized void scheduleMove(nl.gallafen.train.model.TurntablePosition position, int angle) {
        nl.gallafen.train.model.Scheduler scheduler = getSection();
        if (scheduler != null) { // if no scheduler, no motion...
            // The method is already synchronized, so this nested lock is reentrant and only marks
            // the guarded part.
            synchronized (this) { // guard the move task
                // Any previous move is cancelled so that only one step task runs at a time.
                cancelMove(); // cancel any current move
                target = position; // set the target state
                moveTask = scheduler.scheduleWithDelay(
                        new TurntableMoveTask(this), angle, angle);
            }
        }
    }

    /**
     * Removes any scheduled move for the turntable.
     */
    private synchronized void cancelMove() {
        if (moveTask != null) {
            // The running step is not interrupted; only later runs are stopped.
            moveTask.cancel(false);
            moveTask = null;
        }
    }

    /**
     * Invoked by the move task to move to one position.
     */
    void completeMove() {
        int start = getDrive().getStep(); // get the current drive position
        nl.gallafen.train.model.TurntablePosition target = getTarget(); // get the target position
        // This expects a pending target. If the task runs after the target was cleared, getTarget
        // returns null and there is nothing left to do.
        if (target == null) {
            return;
        }
        int stop = target.getStep(); // get the target step
        // if the drive and target are a equal the turntable has arrived at the destination
        if (start == stop) {
            cancelMove(); // no more work to do for this move
            setTarget(null); // reset target, to allow new moves to be initiated
            return;
        }
        int deltaPos = getLock().getSlotCount(); // the turntable step count
        boolean clockwise = target.isClockwise(); // get the movement direction
        // Steps wrap modulo the step count. With 24 steps, going counter-clockwise from 0 gives
        // (0-1+24)%24 = 23, and going clockwise from 23 gives 0.
        int next = (start + (clockwise ? 1 : -1) + deltaPos) % deltaPos; // compute the next step
        if (next == stop) { // at target position
            cancelMove(); // no more work to do for this move
            // When the move is blocked, the target is kept, so a later sensor event can dispatch
            // it.
            if (!isMoveBlocked()) {
                setTarget(null); // reset target, to allow new moves to be initiated
                dispatchPosition(target); // move exactly to the target position
             }
        } else {
            // Intermediate steps take the target's direction, so the turntable keeps rotating the
            // same way.
            dispatchPosition(nl.gallafen.train.model.TurntablePosition.of(next, clockwise)); // move to the next position
        }
    }

    private void dispatchPosition(nl.gallafen.train.model.TurntablePosition position) {
        RouteListener2 listener = (RouteListener2) this.controller;
        if (listener == null) {
            // Without a route listener the position is accepted directly. With one, the listener
            // decides whether to accept it.
            applyState(position);
        } else {
            listener.onPositionChange(this, position);
        }
    }

    /**
     * Invoked when the state of the occupancy feedback of the turntable changed.
     * @param occupancy the occupancy feedback information
     */
    protected void onSensorEvent(nl.gallafen.train.model.Sensor occupancy) {
        // Only a locked event from the sensor currently in use releases the pending target.
        if (occupancy == getPosition2() && occupancy.isLocked()) {
            nl.gallafen.train.model.TurntablePosition target = getTarget();
            if (target != null) {
                dispatchPosition(target);
            }
        }
    }

    /**
     * Invoked when a Feedback was removed.
     *
     * @param occupancy the Feedback that was removed
     */
    protected void onSensorRemoved(nl.gallafen.train.model.Sensor occupancy) {
        if (occupancy == getPosition2()) {
            setPosition(null);
        }
    }

    /**
     * Accepts the {@code state}. If it was accepted and it matches the pending
     * target, the target is reset and any scheduled move is cancelled.
     *
     * @param state the new reference state of the turntable, not {@code null}
     * @return {@code true} if the state was accepted
     */
    @Override
    public boolean applyState(nl.gallafen.train.model.State state) {
        boolean applied = super.applyState(state);
        // The target is cleared only if it still equals the accepted state, so a newer request
        // made in the meantime survives.
        if (applied && compareAndSetTarget(state, null)) {
            cancelMove(); // cancel the move
        }
        return applied;
    }

    /**
     * Resets an item to a unassigned state.
     */
    @Override
    public void reset() {
        // Sensor listeners are detached before the base reset.
        occupancyAdapter.clear();
        super.reset();
    }

    /**
     * Sets the value of the specified property, the property type and value type should match.
     *
     * @param property the property to apply
     * @param newValue the property value
     */
    @Override
    protected void notifyPropertyChanged(nl.gallafen.train.model.Property property, Object newValue) {
        onPropertyChanged((nl.gallafen.train.model.ObjectProperty) property, newValue);
    }
}
