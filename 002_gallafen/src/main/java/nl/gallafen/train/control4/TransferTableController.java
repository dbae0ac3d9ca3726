/*
 * Drives a transfer table toward a target step and keeps it aligned with its feedbacks. Connection
 * feedbacks are watched through feedbackWatcher. An active feedback either requests that
 * connection's step or, when the table is already there, settles it. refresh starts a repeating
 * task that calls stepTowardTarget one step at a time until the target is reached. pendingTask
 * holds the one live task, and release or arrival cancels it. The end-state feedback from
 * getTarget confirms arrival.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Connection2;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.train.model.ConnectionSet;
import nl.gallafen.train.model.DecoderType2;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TransferTable;

public final class TransferTableController extends TransferTableElement {
    private static final Logger log = Logger.getLogger(TransferTableController.class.getName());

    /**
     * Holds at most one scheduled stepping task. Storing a new one, or null, cancels the previous
     * task.
     */
    private final AtomicReference<Future<?>> pendingTask = new AtomicReference<>();
    /**
     * Watches the end-state feedback and the feedback of every connection. Through
     * TransferTableListener it reports positive changes and removals.
     */
    private final RouteEventAdapter feedbackWatcher;

    protected TransferTableController(String id, String systemId, TransferTable table, DecoderType2 decoder) {
        super(id, systemId, table, decoder);
        this.feedbackWatcher = new RouteEventAdapter(new TransferTableListener(this));
    }

    @Override
    protected void onFieldChanged(ConfigField field, Object value) {
        switch (field) {
            case END_STATE_FEEDBACK:
                // The event value is the old end-state feedback and the getter gives the new one.
                onFeedbackChanged((RailItem) value, getTarget());
                break;
            case TRANSFER_TABLE_CONNECTIONS:
                // The event value is the old connection set and the getter gives the new one.
                updateConnections((ConnectionSet) value, getConnectionSet());
                break;
        }
        super.onFieldChanged(field, value);
    }

    private void onFeedbackChanged(RailItem oldValue, RailItem newValue) {
        if (feedbackWatcher.addAndRemove(oldValue, newValue) && log.isLoggable(Level.FINER)) {
            log.finer("Feedbacks changed for turntable " + getName());
        }
    }

    private void updateConnections(ConnectionSet oldConnections, ConnectionSet newConnections) {
        // The watched set is updated by the difference between the old and new connections. The
        // table then aligns to the first connection whose feedback is active, and later ones are
        // not examined.
        feedbackWatcher.updateDiff(oldConnections, newConnections, null);
        // Sync the transfer table to the first active connection
        for (Connection2 conn : (Iterable<Connection2>) newConnections.getItems()) {
            if (alignToConnection(conn)) {
                break;
            }
        }
    }

    /**
     * Returns true whenever the connection's feedback is active, even if nothing was changed,
     * which stops the caller's search. For example, at step 2 with the connection at 5, step 5 is
     * requested. At step 5 with no end-state feedback, the deactivated step is applied, and it is
     * also requested from the decoder unless the decoder is shed.
     */
    private boolean alignToConnection(Connection2 connection) {
        RailItem feedback = connection.getFeedback();
        if (feedback != null && feedback.isActive()) {
            TransferTable current = getPortB();
            int step = current.getStep(), target = connection.getStep();
            if (step != target) {
                // Request a new target step
                setTargetStep(TransferTable.create(target, true));
            } else if (getTarget() == null) {
                TransferTable inactive = current.deactivate();
                if (!getDecoder().isShed()) {
                    requestStep(inactive);
                }
                applyStep(inactive);
            }
            return true;
        }
        return false;
    }

    /**
     * If the requested step equals the current step, the table settles on the deactivated target.
     * Otherwise, when the table cannot operate toward that step and steps are pending, a stepping
     * task starts.
     */
    @Override
    protected void refresh() {
        super.refresh();

        TransferTable target = getPortB();
        TransferTable table = getPortA();
        final int step = target.getStep();
        if (step == table.getStep()) {
            setCurrentStep(target.deactivate());
        } else if (!canOperate(step)) {
            int steps = getPendingSteps();
            if (steps > 0) {
                hasOutput(steps);
            }
        }
    }

    /**
     * The pending-step count is passed to the scheduler as both timing arguments. Without a
     * scheduler, no task is started.
     */
    private void hasOutput(int steps) {
        Scheduler scheduler = getScheduler();
        if (scheduler != null) {
            replacePendingTask(scheduler.scheduleAtFixedRate(this::stepTowardTarget, steps, steps));
        }
    }

    /**
     * getAndSet swaps the task atomically, so two callers cannot both keep a live task.
     * cancel(false) lets a run already in progress finish.
     */
    private void replacePendingTask(Future<?> task) {
        Future<?> current = pendingTask.getAndSet(task);
        if (current != null) {
            current.cancel(false);
        }
    }

    /**
     * Advances one step per run. For example, at 3 heading for 6, it requests 4 as an active step.
     * At 5 heading for 6, the next step is 6, so the task stops and the deactivated target is
     * applied, but only when the table is not engaged.
     */
    private void stepTowardTarget() {
        TransferTable target = getPortB();
        int current = getPortA().getStep();
        int targetStep = target.getStep();
        if (current == targetStep) {
            replacePendingTask(null);
        } else {
            // Move one step closer toward the target
            int next = current + (current < targetStep ? 1 : -1);
            if (next == targetStep) {
                replacePendingTask(null);
                if (!isEngaged()) {
                    applyStep(target.deactivate());
                }
            } else {
                setTargetStep(TransferTable.create(next, true));
            }
        }
    }

    /**
     * Any running stepping task is cancelled before the release.
     */
    @Override
    public boolean release(State state) {
        replacePendingTask(null);
        return super.release(state);
    }

    /**
     * Only positive feedback changes reach here. The end-state feedback settles the table on its
     * target. A connection feedback realigns the table, and an unknown item is only logged.
     */
    void onFeedbackUpdated(RailItem item) {
        if (item == getTarget()) {
            applyStep(getPortB().deactivate());
        } else {
            Connection2 connection = getConnectionSet().findByFeedback(item);
            if (connection != null) {
                alignToConnection(connection);
            } else if (log.isLoggable(Level.WARNING)) {
                log.warning("Feedback " + item.getName() + " changed, but not in list");
            }
        }
    }

    /**
     * A removed end-state feedback is cleared. A removed connection feedback has its state cleared
     * from the connection set, which is stored only when that changed the instance.
     */
    void onFeedbackRemoved(RailItem item) {
        if (item == getTarget()) {
            setFeedback(null);
        } else {
            ConnectionSet connections = getConnectionSet();
            ConnectionSet removed = connections.clearState(item);
            if (removed != connections) {
                setConnections(removed);
            }
        }
    }

    /**
     * Detaches the watcher before the superclass disposes.
     */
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
