package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.MassSource;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.model.DecoderTiming;
import nl.gallafen.train.model.SpeedDevice;
import nl.gallafen.train.model.SpeedTable;

/**
 * Applies speed step changes, optionally in delayed stages.
 */
public final class SpeedSelector {
    /**
     * FINE logging prints every adjusted target state computed for direct control.
     */
    private static final Logger logger = Logger.getLogger(SpeedSelector.class.getName());
    /**
     * Indicates no valid speed.
     */
    public static final int NO_SPEED = -1;
    /**
     * The device whose speed step is set.
     */
    private final SpeedDevice train;
    /**
     * Optional listener notified of delayed changes.
     */
    private final DelayedSwitch speedListener;
    /**
     * Pending target speed step.
     */
    private int speed = NO_SPEED;
    /**
     * Pending target state.
     */
    private MassSimulation state = MassSimulation.NONE;
    /**
     * Timer for delayed speed step processing.
     */
    private Future timer;

    /**
     * Initialize this instance.
     */
    public SpeedSelector(SpeedDevice layout) {
        // Without a release listener, cancelled timers notify nobody.
        this(layout, null);
    }

    /**
     * Initialize this instance.
     */
    public SpeedSelector(SpeedDevice layout, DelayedSwitch releaseListener) {
        train = layout;
        this.speedListener = releaseListener;
    }

    /**
     * Takes the pending step if it equals the given step.
     *
     * @param requestedLoad the step to compare with.
     * @return the pending step, or {@link #NO_SPEED} if a pending timer was cancelled.
     */
    public int takeIfCurrent(int requestedLoad) {
        // The listener is notified outside the lock, so the cancel result is carried out of the
        // synchronized block.
        boolean wasCancelled = false;
        int result;
        synchronized (this) {
            result = speed;
            if (result == requestedLoad) {
                // Cancel any pending timer
                wasCancelled = cancelTimer();
                speed = NO_SPEED;
                state = MassSimulation.NONE;
            }
        }
        // With no timer cancelled, the pending step is returned even if it was cleared; NO_SPEED
        // is returned only after a cancel.
        if (!wasCancelled) {
            return result;
        }
        notifySpeed(result);
        return NO_SPEED;
    }

    /**
     * Cancels the pending change.
     */
    public void stop() {
        // Setting NO_SPEED clears the pending target, and a running timer still triggers
        // requestOff.
        setTarget(NO_SPEED, MassSimulation.NONE);
    }

    /**
     * Sets the target speed.
     */
    private void setTarget(int step, MassSimulation state) {
        boolean notify;
        int currentStep;
        synchronized (this) {
            // Only a timer that was really pending leads to a notification, so calling stop twice
            // notifies once.
            notify = cancelTimer();
            currentStep = speed;
            speed = step;
            this.state = state;
        }
        if (!notify) {
            return;
        }
        // Notification uses the step that was pending before replacement, and requestOff gets true
        // when it was 0.
        notifySpeed(currentStep);
    }

    /**
     * Notifies the speed listener of a cancelled timer.
     */
    private void notifySpeed(int current) {
        if (speedListener != null) {
            speedListener.requestOff(current == 0);
        }
    }

    /**
     * Cancels the pending timer.
     *
     * @return whether a timer was pending.
     */
    private boolean cancelTimer() {
        // Callers hold the instance lock; this method does not take it itself.
        if (timer == null) {
            return false;
        }
        // Passing false lets a delayed update that already started finish without interruption.
        timer.cancel(false);
        timer = null;
        return true;
    }

    /**
     * Returns the pending target state.
     */
    private synchronized MassSimulation getState() {
        return state;
    }

    public void onDetach() {
        // No action
    }

    // ------------------------------------------------------------------------

    private void applySpeed(int load) {
        train.setSpeedStep(load);
    }

    /**
     * Runs under the lock, and when the new target keeps the same direction relative to current,
     * it updates the pending target in place and returns NONE.
     */
    private synchronized SpeedAction decide(int target, MassSimulation newState) {
        if (this.speed == target) {
            return SpeedAction.NONE;
        }
        int current = train.getSpeed3();
        if (current == target) {
            // The device is already at the target, so a pending change is cancelled; without one,
            // nothing happens.
            return this.speed == NO_SPEED
                    ? SpeedAction.NONE
                    : SpeedAction.CANCEL;
        }
        if (newState.isNone()) {
            return SpeedAction.DIRECT;
        } else if (this.speed == NO_SPEED || !this.state.sameValue(newState)) {
            return SpeedAction.RESET;
        }

        // Reset when the pending step is above current but the target is below,
        // or the pending step is not above current but the target is.
        if (this.speed > current) {
            if (target < current) {
                return SpeedAction.RESET;
            }
        } else if (target > current) {
            return SpeedAction.RESET;
        }
        this.speed = target;
        this.state = newState;
        return SpeedAction.NONE;
    }

    /**
     * Requests a target speed.
     */
    public void requestSpeed(int target, float profile) {
        // A negative step or a non-positive profile skips staging: the pending change is dropped
        // and the step is applied at once.
        if (target < 0 || profile <= 0) {
            stop();
            applySpeed(target);
            return;
        }
        MassSimulation newState = computeTarget(target, profile);
        SpeedAction action = decide(target, newState);
        switch (action) {
            case NONE -> {
                /* No change needed */
            }
            case CANCEL -> stop();
            case DIRECT -> {
                stop();
                applySpeed(target);
            }
            case RESET -> {
                setTarget(target, newState);
                // The first stage starts 50 ms later, in the scheduler's time unit.
                scheduleTimer(50);
            }
        }
    }

    /**
     * Computes the new target state.
     */
    private MassSimulation computeTarget(int load, float profile) {
        // Never reached from requestSpeed, which already rejects profile <= 0.
        if (profile == 0) {
            return MassSimulation.NONE;
        }
        int current = train.getSpeed3();
        if (current == load) {
            return MassSimulation.NONE;
        }
        // Direct control takes mass from the device itself; otherwise it comes from its signal.
        boolean directControl = LocoUtils.isFiniteSpeed(profile);
        MassSource element = directControl
                ? train
                : train.getSignal();
        MassSimulation newState;
        // Accelerating uses the front mass state and braking uses the back one.
        if (current < load) {
            newState = element.getMassFront();
        } else {
            newState = element.getMassBack();
        }
        if (directControl) {
            SpeedTable soundTable = train.getKind();
            // The profile is scaled by the device profile factor before adjusting from current to
            // load.
            newState = newState.adjustedFor(profile * train.getProfile().getFactor(), current, load, soundTable);
            if (logger.isLoggable(Level.FINE)) {
                logger.fine(newState.toString());
            }
        }
        return newState;
    }

    /**
     * Schedules a delayed speed update.
     */
    private synchronized void scheduleTimer(int delay) {
        // Runs under the lock, so only one delayed update is pending at a time.
        if (timer != null) {
            timer.cancel(false);
        }
        Scheduler scheduler = train.getScheduler();
        // Without a scheduler no timer exists, so staged changes stop after the first step.
        if (scheduler != null) {
            timer = scheduler.scheduleOnce(this::update, delay);
        } else {
            timer = null;
        }
    }

    /**
     * Applies the pending speed step, possibly through an intermediate step.
     */
    void update() {
        int requestedLoad = train.getSpeed3();
        int oldLoad = takeIfCurrent(requestedLoad);
        if (oldLoad == NO_SPEED) {
            // No request or it was cancelled
            return;
        }
        DecoderTiming state = null;
        // A staged start is only considered when moving off from standstill.
        if (requestedLoad == 0) {
            SparseTable settings = train.getSoundGroup();
            int idx = settings.indexOf("sound.engine");
            if (idx >= 0) {
                // Staged start from standstill when the engine sound setting is active
                int stage = settings.get(idx).getDelayTicks();
                // Both a positive stage value and the set sound flag at the same index are
                // required.
                if (stage > 0 && train.getFunctionGroup().get(idx)) {
                    state = new DecoderTiming(1, stage);
                }
            }
        }
        if (state == null) {
            SpeedTable soundTable = train.getKind();
            if (soundTable != null) {
                if (requestedLoad == 0) {
                    // Example: a first table index of 5 gives a start step of 3, and the value is
                    // never below 0.
                    requestedLoad = Math.max(soundTable.getFirstIndex() - 2, 0);
                } else if (oldLoad == 0 && requestedLoad < soundTable.getFirstIndex()) {
                    requestedLoad = 1;
                }
            }
            state = getState().plan(requestedLoad, oldLoad);
            if (speedListener != null) {
                // The listener is told whether this stage accelerates.
                speedListener.setActive(requestedLoad > oldLoad);
            }
        }
        // A change still needed, or a stage that lands on the old step, ends staging at the old
        // step.
        if (state == null || state.getSpeed() == oldLoad) {
            stop();
            applySpeed(oldLoad);
        } else {
            // An intermediate step is applied, and the next stage is scheduled after its delay.
            applySpeed(state.getSpeed());
            scheduleTimer(state.getDelay());
        }
    }
}
