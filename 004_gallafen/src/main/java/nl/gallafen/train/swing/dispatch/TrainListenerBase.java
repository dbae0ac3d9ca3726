package nl.gallafen.train.swing.dispatch;

import javax.swing.SwingUtilities;

import nl.gallafen.train.swing.dispatch.TrainListener;
import nl.gallafen.train.model.SpeedMeasurement;
import nl.gallafen.train.model.TrainDirection;

/**
 * Base class for train listeners.
 * It checks for the right thread and passes events that aren't yet in the Swing thread on to it.
 */
public abstract class TrainListenerBase implements TrainListener {

    /**
     * Runs the handler at once when already on the event dispatch thread, so no event waits behind
     * queued ones; otherwise queues it for later.
     */
    public void fireUpdate(SpeedMeasurement train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleUpdate(train);
        } else {
            SwingUtilities.invokeLater(new UpdateTask(this, train));
        }
    }

    /**
     * Same thread rule as fireUpdate; notch, speed and direction are captured as they were when
     * fired.
     */
    public void fireSpeedChange(
        SpeedMeasurement train, int notch, float speed, TrainDirection direction) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleSpeedChange(train, notch, speed, direction);
        } else {
            SwingUtilities.invokeLater(
                new SpeedChangeTask(this, train, notch, speed, direction));
        }
    }

    public void fireStop(SpeedMeasurement train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleStop(train);
        } else {
            SwingUtilities.invokeLater(new StopTask(this, train));
        }
    }

    public void fireBrake(SpeedMeasurement train) {
        if (SwingUtilities.isEventDispatchThread()) {
            handleBrake(train);
        } else {
            SwingUtilities.invokeLater(new BrakeTask(this, train));
        }
    }

    /**
     * Handles an update of the given {@code train} on the Swing thread.
     *
     * @param train
     *        corresponding to this event
     */
    public abstract void handleUpdate(SpeedMeasurement train);

    /**
     * Called only on the Swing thread, with the values that were passed to fireSpeedChange.
     */
    public abstract void handleSpeedChange(
        SpeedMeasurement train, int notch, float speed, TrainDirection direction);

    public abstract void handleStop(SpeedMeasurement train);

    public abstract void handleBrake(SpeedMeasurement train);

}
