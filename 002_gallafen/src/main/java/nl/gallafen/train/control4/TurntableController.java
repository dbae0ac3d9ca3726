/*
 * Drives a turntable toward a target step and keeps it aligned with its feedbacks. Connection
 * feedbacks are watched through feedbackWatcher. An active connection feedback requests that
 * connection's step or settles the table there. refresh starts a repeating stepTowardTarget task
 * that moves one step at a time. pendingTask holds the single live task, and release or arrival
 * cancels it. The end-state feedback switches the current step between deactivated when active and
 * activated when inactive.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.DecoderType;
import nl.gallafen.train.model.DirectionStep;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.FunctionArray;
import nl.gallafen.train.model.FunctionValue;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;

public final class TurntableController extends ShiftTable {
    private static final Logger log = Logger.getLogger(TurntableController.class.getName());

    /**
     * Holds at most one scheduled stepping task. Storing a new one, or null, cancels the old one.
     */
    private final AtomicReference<Future<?>> pendingTask = new AtomicReference<>();

    /**
     * Watches the end-state feedback and every connection feedback. Through TurntableListener it
     * reports changes with their polarity, and removals.
     */
    private final RouteEventAdapter feedbackWatcher;

    protected TurntableController(String id, String systemId, DirectionStep table, DecoderType type) {
        super(id, systemId, table, type);
        this.feedbackWatcher = new RouteEventAdapter(new TurntableListener(this));
    }

    @Override
    protected void onFieldChanged(ConfigField field, Object value) {
        switch (field) {
            case END_STATE_FEEDBACK:
                onFeedbackChanged((RailItem) value, getTarget());
                break;
            case SHIFT_TABLE_CONNECTIONS:
                // The event value is the old connection array and the getter gives the new one.
                updateConnections((FunctionArray) value, getConnectionArray());
                break;
        }
        super.onFieldChanged(field, value);
    }

    private void onFeedbackChanged(RailItem oldValue, RailItem newValue) {
        if (feedbackWatcher.addAndRemove(oldValue, newValue) && log.isLoggable(Level.FINER)) {
            log.finer("Feedbacks changed for turntable " + getName());
        }
    }

    private void updateConnections(FunctionArray oldConnections, FunctionArray newConnections) {
        // The watched feedbacks are updated by the difference, then the table aligns to the first
        // connection whose feedback is active.
        feedbackWatcher.updateDiff(oldConnections, newConnections, null);
        // Sync the turntable to the first active connection
        for (FunctionValue conn : (Iterable<FunctionValue>) newConnections.getItems()) {
            if (alignToConnection(conn)) {
                break;
            }
        }
    }

    /**
     * Returns true whenever the feedback is active, even when nothing changes. For example, at
     * step 1 with the connection at 4, step 4 is requested. At step 4 with no end-state feedback,
     * the deactivated step is applied directly.
     */
    private boolean alignToConnection(FunctionValue connection) {
        RailItem feedback = connection.getFeedback();
        if (feedback != null && feedback.isActive()) {
            DirectionStep current = getUpperShiftTable();
            int step = current.getStep(), target = connection.getStep();
            if (step != target) {
                // Request a new target step
                setTargetStep(DirectionStep.create(target, true));
            } else if (getTarget() == null) {
                applyStep(current.deactivated());
            }
            return true;
        }
        return false;
    }

    /**
     * If the requested step equals the current step, the table settles deactivated. Otherwise,
     * when it cannot operate toward that step and steps are pending, the stepping task starts.
     */
    @Override
    protected void refresh() {
        super.refresh();

        DirectionStep target = getUpperShiftTable();
        DirectionStep table = getLowerShiftTable();
        final int step = target.getStep();
        if (step == table.getStep()) {
            setCurrentStep(target.deactivated());
        } else if (!canOperate(step)) {
            int steps = getPendingSteps();
            if (steps > 0) {
                hasOutput(steps);
            }
        }
    }

    /**
     * The pending-step count is passed to the scheduler as both timing arguments. Without a
     * scheduler, nothing is scheduled.
     */
    private void hasOutput(int steps) {
        Scheduler scheduler = getScheduler();
        if (scheduler != null) {
            replacePendingTask(scheduler.scheduleAtFixedRate(this::stepTowardTarget, steps, steps));
        }
    }

    /**
     * getAndSet swaps atomically. cancel(false) lets a run already in progress finish.
     */
    private void replacePendingTask(Future<?> task) {
        Future<?> current = pendingTask.getAndSet(task);
        if (current != null) {
            current.cancel(false);
        }
    }

    /**
     * Advances one step per run. For example, at 7 heading for 4 the next step is 6, which is
     * requested as active. At 5 heading for 4 the next step is 4, so the task stops and the
     * deactivated target is applied, but only when the table is not engaged.
     */
    private void stepTowardTarget() {
        DirectionStep target = getUpperShiftTable();
        final int targetStep = target.getStep();
        int current = getLowerShiftTable().getStep();
        if (current == targetStep) {
            replacePendingTask(null);
        } else {
            // Move one step closer toward the target
            int next = current + (current < targetStep ? 1 : -1);
            if (next == targetStep) {
                replacePendingTask(null);
                if (!isEngaged()) {
                    applyStep(target.deactivated());
                }
            } else {
                setTargetStep(DirectionStep.create(next, true));
            }
        }
    }

    @Override
    public boolean release(State state) {
        replacePendingTask(null);
        return super.release(state);
    }

    /**
     * For the end-state feedback, active means arrived, so the step is applied deactivated.
     * Inactive re-applies it activated, but only while the table is enabled. For other items, only
     * an active change realigns to the matching connection, and an unknown item is logged.
     */
    void onFeedbackUpdated(RailItem item, boolean active) {
        if (item == getTarget()) {
            DirectionStep current = getUpperShiftTable();
            if (active) {
                applyStep(current.deactivated());
            } else if (isEnabled()) {
                applyStep(current.activated());
            }
        } else if (active) {
            FunctionValue connection = getConnectionArray().findByFeedback(item);
            if (connection != null) {
                alignToConnection(connection);
            } else if (log.isLoggable(Level.WARNING)) {
                log.warning("Feedback " + item.getName() + " changed, but not in list");
            }
        }
    }

    /**
     * A removed end-state feedback is cleared. A removed connection feedback is taken out of the
     * array, which is stored only if withoutItem returned a new instance.
     */
    void onFeedbackRemoved(RailItem item) {
        if (item == getTarget()) {
            setFeedback(null);
        } else {
            FunctionArray connections = getConnectionArray();
            FunctionArray removed = connections.withoutItem(item);
            if (removed != connections) {
                setConnections(removed);
            }
        }
    }

    @Override
    public void dispose() {
        feedbackWatcher.clearListeners();
        super.dispose();
    }

    @Override
    protected void handleEvent(Enabled source, Object value) {
        onFieldChanged((ConfigField) source, value);
    }

    @Override
    protected void onPropertyChanged(StateFlags property, Object value) {
        onFieldChanged((ConfigField) property, value);
    }
}
