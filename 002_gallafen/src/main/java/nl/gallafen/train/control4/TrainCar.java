/*
 * Binds a car's property changes to helper controllers. Changes arriving through handleEntity,
 * onValueChanged or handleEvent all go through handleAttribute, which reacts to the property and
 * then passes it to the superclass. Speed requests become steps for the speed selector, while a
 * direct step goes to the motion controller. Route and lane permission changes feed the route and
 * lane controllers, and idRef keeps the identifier that resetInterface hands on to a new
 * interface.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.LaneControl;
import nl.gallafen.train.model.CarControlOption;
import nl.gallafen.train.model.CarProperty;
import nl.gallafen.train.model.CarRoute;
import nl.gallafen.train.model.CarType;
import nl.gallafen.train.model.FuelSetting;
import nl.gallafen.train.model.Identifier;
import nl.gallafen.train.model.LaneSet;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.NodeSet;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.TrackPosition;
import nl.gallafen.train.model.TurnoutRouting;
import nl.gallafen.train.model.TypedEntity;
import nl.gallafen.train.routing.StatusMessage;

public final class TrainCar extends Car
{
    private final static Logger LOGGER = Logger.getLogger(TrainCar.class
            .getName());

    private final SpeedSelector speedController;
    private final SpeedController2 motionController;

    private final RouteController routeController;
    private final ReversedAction laneController;

    /**
     * Holds the identifier last set through setIdRef; resetInterface swaps it back to
     * Identifier.NONE and hands the previous value to the new interface.
     */
    private final AtomicReference idRef = new AtomicReference(Identifier.NONE);

    /**
     * Each controller gets a listener bound to this car, so its callbacks come back here; the lane
     * controller's TrainCarListener, for example, calls routeTo.
     */
    public TrainCar(String name, String number, CarType type, boolean empty)
    {
        super(name, number, type, empty);
        this.routeController = new RouteController(
                new RouteControllerListener(this));
        this.laneController = new ReversedAction(new TrainCarListener(this));

        this.speedController = new SpeedSelector(this,
                new SpeedSelectorListener(
                        this, this));
        this.motionController = new CarMotionController(this, this);
    }

    protected void handleAttribute(CarProperty attr, Object val)
    {
        switch (attr)
        {
            case ACCELERATION:
                onSpeedChange((MassSimulation) val, getMassFront());
                break;
            case DECELERATION:
                onSpeedChange((MassSimulation) val, getMassBack());
                break;
            case DECODER:
            case ADDRESS:
                refreshSettings();
                break;
            case INTERFACE:
                resetInterface((Controller) val);
                break;
            case ID:
                setIdRef((Identifier) val);
                break;
            case ROUTES:
                // The route controller is fed from getCoupler() as read at this point, before the
                // superclass applies the change, and the status message is then cleared.
                onRouteChanged((NodeSet) val, getCoupler());
                setSignal(StatusMessage.EMPTY);
                break;
            case PERMISSIONS:
                onLanesChanged((LaneSet) val, getEngine());
                break;
            default:
                break;
        }
        // Runs for every property, handled above or not, so the superclass still applies the
        // value.
        super.applyStatus(attr, val);
    }

    private void resetInterface(Controller controller)
    {
        // Clearing the identifier before refreshSettings and binding means the new interface is
        // told the old identifier, while idRef itself stays at NONE until setIdRef runs again.
        Identifier oldId = (Identifier) idRef.getAndSet(Identifier.NONE);
        refreshSettings();
        bindInterface(controller, oldId);
    }

    /**
     * Tells the given interface, or else the one already set, under which identifier the car is
     * known; without an interface nothing is told.
     */
    private void bindInterface(Controller val, Identifier id)
    {
        Controller target = (val != null) ? val : getTrain();
        if (target != null)
        {
            target.attachTrainTo(this, id);
        }
    }

    private void setIdRef(Identifier id)
    {
        idRef.set(id);
        // Passing null makes bindInterface fall back to the interface from getTrain().
        bindInterface((Controller) null, id);
    }

    @Override
    public void setSpeedStep(int step)
    {
        // A direct step goes to the motion controller first and detaches the speed selector before
        // the superclass stores it.
        motionController.updateSpeed(step);
        speedController.onDetach();
        super.setSpeedStep(step);
    }

    @Override
    protected void onTimingChanged(TrackPosition lane)
    {
        FuelSetting.syncToPosition(this, lane);
    }

    @Override
    protected void onDesiredSpeedChanged(float velocity, float duration)
    {
        // A duration of negative infinity is the stop signal; any other value, NaN included, is
        // passed on as a speed request.
        if (duration == Float.NEGATIVE_INFINITY)
        {
            speedController.stop();
        } else
        {
            updateSpeed(velocity, duration);
        }
    }

    protected void updateSpeed(float velocity, float duration)
    {
        // Any negative velocity maps to step -1, e.g. -0.5 gives -1; zero and above are converted
        // by TrainUtils.toStep for this car.
        int step = (((velocity < 0f) ? -1 : TrainUtils.toStep(this, velocity)));
        speedController.requestSpeed(step, duration);
    }

    @Override
    protected final void applyValues(int position, int length)
    {
        int oldLane = getMaxSpeed();
        // Read before the lane is posted or applied, since afterwards getMaxSpeed() may already
        // return the new value.
        boolean laneChanged = position != oldLane;
        // When the container is null, isInRange applies the values on the car itself instead of
        // posting them.
        TrainEventListener l = (TrainEventListener) getContainer();
        if (l != null)
        {
            l.setRange((Locomotive) this, position, length);
        } else
        {
            // No event listener available: apply directly.
            isInRange(position, length);
        }
        // The speed table is only rebuilt when the position differs from the old getMaxSpeed()
        // value.
        if (laneChanged)
        {
            updateSpeedInfo(position);
        }
    }

    /**
     * Rebuilds the speed table for laneNumber and moves the current step to the index whose speed
     * lies closest, within 5, to the speed the old table gave for that step. A null table, or one
     * whose length is already laneNumber + 1 (29 entries for 28), is left untouched. The new table
     * and step are posted through the container when one exists, else stored directly.
     */
    private void updateSpeedInfo(int laneNumber)
    {

        SpeedTable table = getKind();
        if (table != null && table.length() != laneNumber + 1)
        {
            int step = getSpeed3();
            SpeedTable resampled = SpeedTable.resample(table, laneNumber);
            int index = resampled.nearestIndex(table.getSpeed(step), 5f);
            TrainEventListener l = (TrainEventListener) getContainer();
            if (l != null)
            {
                l.setProperty(this, CarProperty.SPEED_INFO, resampled);
                l.setSpeedStep((Locomotive)this, index);
            } else
            {
                updateValue(CarProperty.SPEED_INFO, resampled);
                setDecoderStep(index);
            }

        }
    }

    private void onSpeedChange(MassSimulation oldVal, MassSimulation newVal)
    {
        // Both mass values are ignored; the current target speed from getSpeed2() is requested
        // again with a NaN duration, which updateSpeed passes on to the selector.
        updateSpeed(getSpeed2(), Float.NaN);
    }

    private void onRouteChanged(
            NodeSet oldSettings, NodeSet newSettings)
    {
        routeController.update(newSettings, null);
    }

    private void onLanesChanged(LaneSet oldSettings, LaneSet newSettings)
    {
        // Logs only when the lane controller reports that the update changed something.
        if (laneController.update(newSettings, null))
        {
            if (LOGGER.isLoggable(Level.FINER))
            {
                LOGGER
                        .finer("Lanes changed for car " + getName());
            }
        }
    }

    @Override
    protected void onLanesChanged(LaneControl positio)
    {
        Turnout turnout = positio.getLaneControl();
        if (turnout != null)
        {
            // With STRICT_FEEDBACKS set the car only adopts the turnout's interface, and only
            // while it is online; otherwise TurnoutRouting assigns the car to the turnout. A null
            // turnout changes nothing.
            if (getContext().getDecoderSettings().getRegister()
                    .contains(CarControlOption.STRICT_FEEDBACKS))
            {
                Controller ll = turnout.getInterface();
                if (ll != null && ll.isOnline())
                {
                    setTrain(ll);
                }
            } else
            {
                TurnoutRouting.assign(this, turnout);
            }
        }
    }

    void updateRoute(CarRoute stopped)
    {
        NodeSet r = getCoupler();
        NodeSet newRoute = r.without(stopped);
        // setCoupler runs only when without returned a different instance, so an unchanged route
        // set causes no update.
        if (r != newRoute)
        {
            setCoupler(newRoute);
        }
    }

    /**
     * Called from TrainCarListener for each turnout it reports; the lane set returned by addLane
     * replaces the current one.
     */
    void routeTo(Turnout turnout)
    {
        LaneSet settings = getEngine();
        setEngine(settings.addLane(turnout));
    }

    private void notifyListenersOfRouteChange()
    {
        laneController.reset();
    }

    @Override
    public void dispose()
    {
        // Stops both speed controllers and resets the lane and route controllers before the
        // superclass disposes the car.
        speedController.stop();
        motionController.stop();
        notifyListenersOfRouteChange();
        routeController.reset();
        super.dispose();
    }

    @Override
    protected void handleEntity(TypedEntity attr, Object val)
    {
        // handleEntity, onValueChanged and handleEvent all cast to CarProperty, so an attribute of
        // another type throws ClassCastException.
        handleAttribute((CarProperty) attr, val);
    }

    @Override
    protected void onValueChanged(nl.gallafen.train.model.StateFlags attr, Object val)
    {
        handleAttribute((CarProperty) attr, val);
    }

    @Override
    protected void handleEvent(nl.gallafen.train.model.Enabled attr, Object val)
    {
        handleAttribute((CarProperty) attr, val);
    }

}
