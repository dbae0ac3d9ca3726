/*
 * Measures a locomotive's speed at one speed step by timing its run between two sensors a known
 * distance apart. start sets the start and target steps, puts the loco in manual mode at the start
 * step and registers listeners. onFeedback then moves the state to MEASURING when either sensor
 * becomes occupied, and to FINISHING when the other sensor does, reporting the computed speed to
 * the listener. A step or direction change while measuring aborts through stop. State, timing and
 * the timer sit in atomic fields shared by the listener callbacks and the scheduled task.
 */
package nl.gallafen.train.model;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.events.DecoderFunctionListener;
import nl.gallafen.train.events.SignalListener;
import nl.gallafen.train.events.SwitchListener2;
import nl.gallafen.train.measure.Gauge;
import nl.gallafen.train.measure.LengthUnit;
import nl.gallafen.train.measure.SpeedUnit;

public final class SpeedMeasurement {

    private static Logger LOG = Logger.getLogger(SpeedMeasurement.class.getName());
    private static final double NANOS_PER_SECOND = 1e9;

    private final Locomotive2 loc;
    private final Sensor firstSensor;
    private final Sensor secondSensor;
    /**
     * Distance from the first sensor to the second, converted to metres and scaled by the gauge
     * ratio. It is built from length1, while distanceToFirst comes from length2.
     */
    private final double distanceToSecond;
    private final double distanceToFirst;
    private final AtomicLong startNanos;
    private final AtomicInteger startStep;
    private final AtomicInteger targetStep;
    private final AtomicReference state;
    private final AtomicReference direction;
    private final AtomicReference abortTimer;
    private final Scheduler scheduler;
    private final SignalListener measurementListener;
    private final SwitchListener2 feedbackListener;
    private final DecoderFunctionListener directionListener;

    public SpeedMeasurement(Locomotive2 loc, Sensor sensor1, Sensor sensor2, float length1, float length2, ResourceSet resources, Gauge driveState, SignalListener listener) {
        LengthUnit units = resources.getFonts();
        this.scheduler = resources.getModel();
        this.loc = loc;
        firstSensor = sensor1;
        secondSensor = sensor2;
        this.distanceToSecond = units.convert(LengthUnit.M, length1) * driveState.getRatio();
        this.distanceToFirst = units.convert(LengthUnit.M, length2) * driveState.getRatio();
        startNanos = new AtomicLong();
        startStep = new AtomicInteger();
        targetStep = new AtomicInteger();
        state = new AtomicReference(MeasureState.IDLE);
        direction = new AtomicReference(TrainDirection.NONE);
        abortTimer = new AtomicReference();
        measurementListener = listener;
        // The listener objects are built once, so the same instances that registerListeners adds
        // can later be removed.
        feedbackListener = new FeedbackOwnerListener(this);
        directionListener = new EventAdapter(this);
    }

    public void start(int step, int target) {
        startStep.set(step);
        targetStep.set(target);
        // The state becomes WAITING before the listeners are registered, so a sensor event
        // arriving right after registration is not dropped by the IDLE case of onFeedback.
        state.set(MeasureState.WAITING);
        applyDirection(loc, true);
        loc.setControlMode(DrivingMode.MANUAL);
        loc.setStep(step);
        registerListeners();
    }

    private void applyDirection(Locomotive2 loc, boolean direction) {
        // Sets the loco function named "direct" to the wanted value when the speed profile has
        // one, and calls setFunction only if the current value differs. start turns it on; stop
        // and onLocStopped turn it off.
        int idx = loc.getSpeedProfile().indexOfName("direct", true);
        if(idx >= 0 && loc.getFunctionState().isSet(idx) != direction) {
            loc.setFunction(idx, direction);
        }
    }

    private void registerListeners() {
        loc.addListener(directionListener);
        firstSensor.addListener(feedbackListener);
        secondSensor.addListener(feedbackListener);
    }

    private void unregisterListeners() {
        loc.removeListener(directionListener);
        firstSensor.removeListener(feedbackListener);
        secondSensor.removeListener(feedbackListener);
        // Going back to IDLE makes onFeedback ignore any sensor event that still arrives after
        // removal.
        state.set(MeasureState.IDLE);
        LOG.fine("Listeners removed.");
    }

    public void stop() {
        // The timer is cancelled first, so no timeout stays scheduled once the measurement has
        // ended.
        cancelTimeout();
        unregisterListeners();
        loc.setControlMode(DrivingMode.SEMI);
        loc.stop();
        applyDirection(loc, false);
        measurementListener.onMeasurementStopped(this);
    }

    /**
     * Sets the direction from the sensor reached first: the first sensor means FORWARD and the
     * second means BACKWARD. Any other sensor ends the run through stop.
     */
    private void startMeasurement(Sensor sensor, long nanos) {
        TrainDirection dir;
        if(sensor == firstSensor) {
            dir = TrainDirection.FORWARD;
            LOG.fine("Measurement started at feedback1");
        }
        else if(sensor == secondSensor) {
            dir = TrainDirection.BACKWARD;
            LOG.fine("Measurement started at feedback2");
        }
        else {
            LOG.warning("Measurement started at unknown feedback");
            stop();
            return;
        }

        this.startNanos.set(nanos);
        direction.set(dir);
        state.set(MeasureState.MEASURING);
        measurementListener.onMeasurementStarted(this);
    }

    private void finishMeasurement(Sensor sensor, long nanos) {
        double length;
        // The end sensor picks the distance. Ending at the first sensor means the run started at
        // the second, so distanceToFirst applies; ending at the second sensor uses
        // distanceToSecond.
        if(sensor == firstSensor) {
            length = distanceToFirst;
            LOG.fine("Measurement ended at feedback1");
        }
        else if(sensor == secondSensor) {
            length = distanceToSecond;
            LOG.fine("Measurement ended at feedback2");
        }
        else {
            LOG.warning("Measurement ended at unknown feedback");
            stop();
            return;
        }

        // FINISHING is set before the loco is moved to the target step, so onSpeedChanged, which
        // acts only in MEASURING, does not treat that move as a reason to abort.
        state.set(MeasureState.FINISHING);

        long diff = nanos - startNanos.getAndSet(0);
        // Distance over elapsed seconds: 0.5 over a diff of 2e9 ns gives 0.25 before the SpeedUnit
        // conversion. If both events read the same nanoTime, diff is 0 and the double division
        // yields infinity instead of throwing.
        float speed = SpeedUnit.M_S.convert(SpeedUnit.DEFAULT, (float)(length * NANOS_PER_SECOND / diff));

        // The reported step is the start step; after that, the loco moves on to the target step if
        // the two differ.
        int step = getStep();
        int target = targetStep.get();
        if(step != target) {
            loc.setStep(target);
        }

        if(LOG.isLoggable(Level.FINE)) {
            LOG.fine("Duration=" + (diff / NANOS_PER_SECOND) + " s");
            LOG.fine("Speed of loc '" + loc.getName2() + "' at step " + step + " is " + speed + " km/h");
        }
        measurementListener.onMeasurementFinished(this, step, speed, loc.getDirection());
    }

    /**
     * Ends the run as aborted. It returns the loco to SEMI mode, stops it, switches the direction
     * function off, removes the listeners and notifies the listener.
     */
    void onLocStopped() {
        loc.setControlMode(DrivingMode.SEMI);
        loc.stop();
        if(LOG.isLoggable(Level.FINE)) {
            LOG.fine("Loc '" + loc.getName2() + "' stopped.");
        }
        applyDirection(loc, false);
        unregisterListeners();
        measurementListener.onMeasurementAborted(this);
    }

    public int getStep() {
        return startStep.get();
    }

    public MeasureState getState() {
        return (MeasureState)state.get();
    }

    public TrainDirection getDirection() {
        return (TrainDirection)direction.get();
    }

    /**
     * True only for the sensor opposite the start: the second sensor after a FORWARD start, or the
     * first after a BACKWARD start. The start sensor itself and any unknown sensor give false.
     */
    private boolean matchesStartFeedback(Sensor sensor) {
        TrainDirection dir = getDirection();
        boolean same;
        if(sensor == firstSensor) {
            if(dir == TrainDirection.BACKWARD) {
                same = true;
            }
            else {
                same = false;
                LOG.fine("Start feedback changed again");
            }
        }
        else if(sensor == secondSensor) {
            if(dir == TrainDirection.FORWARD) {
                same = true;
            }
            else {
                same = false;
                LOG.fine("Start feedback changed again");
            }
        }
        else {
            same = false;
        }
        return same;
    }

    protected void onFeedback(Sensor sensor, boolean occupied) {
        // The time is read before any state handling, so the recorded instant stays as close as
        // possible to the event.
        long now = System.nanoTime();
        switch(getState()) {
        case IDLE:
            break;

        case WAITING:
            if(occupied) {
                startMeasurement(sensor, now);
            }
            break;

        case MEASURING:
            if(occupied) {
                if(matchesStartFeedback(sensor)) {
                    finishMeasurement(sensor, now);
                }
            }
            break;

        case FINISHING:
            // While finishing, freeing the end sensor starts the timeout and occupying it again
            // cancels it; events from the start sensor are ignored.
            if(matchesStartFeedback(sensor)) {
                if(occupied) {
                    cancelTimeout();
                }
                else {
                    scheduleTimeout();
                }
            }
            break;
        }
    }

    private void cancelTimeout() {
        TaskHandle old = (TaskHandle)abortTimer.getAndSet(null);
        if(old != null) {
            old.cancel(false);
        }
    }

    private void scheduleTimeout() {
        // Each new timer of 500 delay units replaces the previous one, which is cancelled, so
        // repeated free events restart the wait rather than stacking timers.
        TaskHandle timer = scheduler.schedule(new RunnableTask(this), 500);
        TaskHandle old = (TaskHandle)abortTimer.getAndSet(timer);
        if(old != null) {
            old.cancel(false);
        }
    }

    protected void onSpeedChanged(Locomotive2 loc) {
        // Any step other than the start step, whoever set it, aborts a running measurement; other
        // locos and other states are ignored.
        if(this.loc == loc && getState() == MeasureState.MEASURING) {
            int aargstep = loc.getCurrentStep();
            int step = getStep();
            if(aargstep != step) {
                if(LOG.isLoggable(Level.INFO)) {
                    LOG.info("Measurement aborted, because speed changed: " + step + " -> " + aargstep);
                }
                stop();
            }
        }
    }

    protected void onDirectionChanged(Locomotive2 loc) {
        if(this.loc == loc && getState() == MeasureState.MEASURING) {
            LOG.info("Measurement aborted, because direction changed.");
            stop();
        }
    }
}
