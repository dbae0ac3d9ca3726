/*
 * Drives one measurement run of a vehicle through the states IDLE, WAITING, MEASURING and
 * FINISHING, and reports each stage to the station listener. start sets the first speed step and
 * attaches a listener, and a subclass then calls beginMeasuring, finish and the timeout methods as
 * the run goes on. While the run is MEASURING, a change of speed step or direction reported for
 * the vehicle aborts it through stop. Removing the listeners returns the state to IDLE, so later
 * events are ignored. Atomic fields hold the step, the target, the state and the pending timeout.
 */
package nl.gallafen.train.model;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;
import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.events.StationListener2;
import nl.gallafen.train.events.StatusListener;

/**
 * Measures the speed of a locomotive.
 */
public abstract class SpeedMeasurement2
{
    private static final Logger LOGGER = Logger.getLogger(SpeedMeasurement2.class.getName());


    private final SpeedDevice vehicle;
    /**
     * The step being measured; finish reports it, and onSpeedChanged compares new steps against
     * it.
     */
    private final AtomicInteger stepCounter;
    /**
     * The step the vehicle is set to once the measurement finishes.
     */
    private final AtomicInteger targetStep;
    private final AtomicReference state;
    /**
     * The pending onStopped task from scheduleTimeout, or null.
     */
    private final AtomicReference timeoutTask;
    private final Scheduler scheduler;
    private final StationListener2 routeHandler;

    private final LightAdapter vehicleListener;
    private final StatusListener blockListener;


    public SpeedMeasurement2(final SpeedDevice vehicle, final Scheduler scheduler, final StationListener2 routeHandler)
    {
        this.scheduler = scheduler;
        this.vehicle = vehicle;
        this.stepCounter = new AtomicInteger();
        this.targetStep = new AtomicInteger();
        this.state = new AtomicReference(MeasureState.IDLE);
        this.timeoutTask = new AtomicReference();
        this.routeHandler = routeHandler;

        // DecoderLocomotive is checked first, so a vehicle that is both gets only the vehicle listener.
        // Other devices get no listeners, and changes are then not watched.
        if (vehicle instanceof DecoderLocomotive)
        {
            vehicleListener = new MeasurementListener(this);
            blockListener = null;
        }
        else if (vehicle instanceof ControlledVehicle)
        {
            blockListener = new ListenerAdapter(this);
            vehicleListener = null;
        }
        else {
            vehicleListener = null;
            blockListener = null;
        }
    }

    public void onStart()
    {
        // Nothing to do by default.
    }

    /**
     * Starts speed measurement
     */
    public void start(final int step, final int target)
    {
        stepCounter.set(step);
        targetStep.set(target);
        // The state is WAITING, not MEASURING, so speed changes reported before beginMeasuring do
        // not abort the run.
        state.set(MeasureState.WAITING);

        vehicle.setSpeed(step);
        addListeners();
    }

    protected void addListeners()
    {
        // At most one of the two listeners is non-null, so at most one branch registers.
        if (vehicleListener != null)
        {
            ((DecoderLocomotive)vehicle).addListener(vehicleListener);
        }
        else if (blockListener != null)
        {
            ((ControlledVehicle)vehicle).addListener(blockListener);
        }
    }

    protected void removeListeners()
    {
        if (vehicleListener != null)
        {
            ((DecoderLocomotive)vehicle).removeListener(vehicleListener);
        }
        else if (blockListener != null)
        {
            ((ControlledVehicle)vehicle).removeListener(blockListener);
        }
        // Resetting the state here means stop and onStopped, which both drop the listeners, leave
        // the measurement IDLE.
        state.set(MeasureState.IDLE);
        LOGGER.fine("Listeners removed.");
    }

    /**
     * Ends the measurement of the current location
     */
    public final void stop()
    {
        // The timeout is cancelled first, so a pending onStopped is withdrawn before the vehicle
        // is halted and the wait is reported.
        cancelTimeout();
        removeListeners();
        vehicle.setSpeed(0);
        routeHandler.onStationWait(this);
    }

    protected final void beginMeasuring()
    {
        state.set(MeasureState.MEASURING);
        routeHandler.onStationArrive(this);
    }

    protected final void finish(final float currentSpeed)
    {
        state.set(MeasureState.FINISHING);
        // The step reported is the measured one, read before the target is applied.
        final int currentMaxStep = getStep();
        final int newTargetStep = targetStep.get();

        // Adjust speed step immediately after measurement.
        if (currentMaxStep != newTargetStep)
        {
            // The speed is switched only when the target differs: measured step 10 with target 12
            // sets 12, while target 10 sends nothing.
            vehicle.setSpeed(newTargetStep);
        }

        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine(
                new StringBuilder("Speed of vehicle '").append(vehicle.getName())
                    .append("' at step ")
                    .append(currentMaxStep)
                    .append(" is ")
                    .append(currentSpeed)
                    .append(" km/h")
                    .toString());
        }
        routeHandler.onStationPlatform(this, currentMaxStep, currentSpeed, vehicle.getDirection());
    }

    /**
     * Run by the timeout from scheduleTimeout. It drops the listeners, which sets IDLE, and
     * reports the departure without touching the speed, unlike stop.
     */
    private void onStopped()
    {
        if (LOGGER.isLoggable(Level.FINE))
        {
            LOGGER.fine(new StringBuilder("Vehicle '").append(vehicle.getName()).append("' stopped.").toString());
        }
        removeListeners();
        routeHandler.onStationDepart(this);
    }

    public final VehicleModel getVehicle()
    {
        return vehicle;
    }

    public final int getStep()
    {
        return stepCounter.get();
    }

    public final MeasureState getState()
    {
        return (MeasureState)state.get();
    }

    protected final void cancelTimeout()
    {
        final Future<?> task = (Future<?>)timeoutTask.getAndSet(null);
        if (task != null)
        {
            // Try to cancel, but do not interrupt.
            task.cancel(false);
        }
    }

    protected final void scheduleTimeout()
    {
        // Schedules onStopped with a delay of 500 and cancels the task it replaces, so only the
        // latest timeout stays pending. Each repeated call pushes the deadline back.
        final Future<?> task = (Future<?>)timeoutTask.getAndSet(scheduler.scheduleOnce(this::onStopped, 500L));

        if (task != null)
        {
            task.cancel(false);
        }
    }

    protected final void onSpeedChanged(final SpeedDevice speedDevice)
    {
        // Events for other vehicles, and events that arrive outside MEASURING, are ignored.
        if (vehicle == speedDevice && getState() == MeasureState.MEASURING)
        {
            final int newSpeedStep = speedDevice.getSpeed3();
            final int currentMaxStep = getStep();

            // If speed step changed during measuring, the measurement is invalid - stop immediately.
            if (newSpeedStep != currentMaxStep)
            {
                if (LOGGER.isLoggable(Level.INFO))
                {
                    LOGGER.info(
                        new StringBuilder("Measurement aborted, because speed changed: ")
                            .append(currentMaxStep)
                            .append(" -> ")
                            .append(newSpeedStep)
                            .toString());
                }
                stop();
            }
        }
    }

    protected final void onDirectionChanged(final VehicleModel locomotive)
    {
        if (vehicle == locomotive && getState() == MeasureState.MEASURING)
        {
            LOGGER.info("Measurement aborted, because direction changed.");
            stop();
        }
    }

    public static final boolean setDirection(final Locomotive locomotive, boolean directionForward)
    {
        // Looks up the function named "direct" in the sound group; without that function nothing
        // is switched and false is returned.
        final int directIndex = locomotive.getSoundGroup().indexOf("direct");
        if (directIndex >= 0)
        {
            final BitMask function = locomotive.getFunctionGroup();
            final boolean state = function.get(directIndex);
            // Sends the function only when its state differs, so true means a command went out.
            if (state != directionForward)
            {
                locomotive.setFunction(directIndex, directionForward);
                return true;
            }
        }
        return false;
    }

    /**
     * Switches the "direct" function of the vehicle, which measurements run with; a null vehicle
     * is left alone.
     *
     * @return true only when the function exists and had to be switched
     */
    public static final boolean setEmergency(final SpeedDevice vehicle, final boolean on)
    {
        return vehicle != null && setDirection(vehicle, on);
    }

    public static final void addFunctionListener(final SpeedDevice vehicle, final ControlType2 listener)
    {
        // For a wagon, the mode goes to its train if it has one; a plain controlled vehicle gets
        // the mode directly, and other devices are left alone.
        if (vehicle instanceof WagonDetails)
        {
            final Train2 train = ((WagonDetails)vehicle).getTrain3();
            if (train != null)
            {
                train.setMode(listener);
            }
        }
        else if (vehicle instanceof ControlledVehicle)
        {
            ((ControlledVehicle)vehicle).setMode(listener);
        }
    }
}
