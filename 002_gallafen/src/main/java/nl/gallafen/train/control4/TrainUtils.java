package nl.gallafen.train.control4;

import java.util.Collection;

import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.FeedbackOffset;
import nl.gallafen.train.model.FunctionCatalog;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.route.RouteState;

/**
 * Static speed and light helpers for cars, the counterpart of TrainSpeeds for locomotives. A car
 * without a speed table runs linearly from 0 at step 0 to MAX_SPEED at its highest step.
 */
public final class TrainUtils
{
    private TrainUtils()
    {
    }

    public static float speedForStep(ControlledVehicle car, int step)
    {
        SpeedTable table = car.getKind();
        if (table != null)
            return table.getSpeed(step);
        int steps = car.getMaxSpeed();
        if (step <= 0 || steps <= 0)
            return 0f;
        if (step >= steps)
            return ControlledVehicle.MAX_SPEED;
        return (float) step * ControlledVehicle.MAX_SPEED / (float) steps;
    }

    public static int toStep(ControlledVehicle car, float speed)
    {
        if (speed <= 0f)
            return 0;
        SpeedTable table = car.getKind();
        // Same accuracy as the locomotives' conversion in TrainSpeeds.
        if (table != null)
            return table.nearestIndex(speed, 5f);
        int steps = car.getMaxSpeed();
        if (speed >= ControlledVehicle.MAX_SPEED)
            return steps;
        return Math.round(speed * (float) steps / ControlledVehicle.MAX_SPEED);
    }

    public static float maxSpeed(ControlledVehicle car)
    {
        SpeedTable table = car.getKind();
        return table != null ? table.getLastSpeed() : ControlledVehicle.MAX_SPEED;
    }

    /**
     * The car's offset from a feedback of that feedback's type, for the direction it travels. A car
     * with no offset for the type is placed at the feedback itself.
     */
    public static float offsetFor(ControlledVehicle car, RailItem feedback)
    {
        FeedbackOffset offset = car.getState().offsetFor(feedback.getType());
        return offset != null ? offset.offsetFor(car.getDirection()) : 0f;
    }

    /**
     * Winds down the route of a car that no route executor runs: an active route goes to
     * FINISHING, as the executor's reset does.
     */
    public static void finishRoute(ControlledVehicle car)
    {
        if (car.getTrackState().isActive())
            car.updateTrackState(RouteState.FINISHING);
    }

    /**
     * Winds down the routes of all the cars, each as {@link #finishRoute(ControlledVehicle)}.
     */
    public static void finishAll(Collection<ControlledVehicle> cars)
    {
        for (ControlledVehicle car : cars)
            finishRoute(car);
    }

    /**
     * A car without an active route lets go of it: the route winds down and its signals go off.
     */
    public static void releaseVehicle(ControlledVehicle car)
    {
        finishRoute(car);
        clearRouteSignals(car);
    }

    /**
     * A car whose route cannot start is held where it is.
     */
    public static void lockVehicle(ControlledVehicle car)
    {
        car.stop();
    }

    /**
     * Switches a car between automatic and manual control; a car in semi-automatic control is
     * switched to automatic.
     */
    public static void toggleAutomatic(ControlledVehicle car)
    {
        car.setRouteMode(car.getControlType() == ControlType2.AUTOMATIC ? ControlType2.MANUAL : ControlType2.AUTOMATIC);
    }

    /**
     * A car is stopped at decoder step 0.
     */
    public static boolean isStopped(ControlledVehicle car)
    {
        return car.getSpeed3() == 0;
    }

    /**
     * A car shows a turn by its turn lights: LEFT or RIGHT switches that side's light on and the
     * other one off; any other direction switches both off.
     */
    public static void setTurnDirection(ControlledVehicle car, TurnDirection direction)
    {
        setFunction(car, FunctionCatalog.LIGHT_TURN_LEFT, direction.isLeft());
        setFunction(car, FunctionCatalog.LIGHT_TURN_RIGHT, direction.isRight());
    }

    /**
     * A car with its flashing blue light switched on.
     */
    public static boolean isFlashingBlue(ControlledVehicle car)
    {
        return FunctionCatalog.isFunctionOn(car, FunctionCatalog.LIGHT_FLASHING_BLUE);
    }

    /**
     * A car that sets out on a route shows it: its destination light goes on.
     */
    public static void applyRouteSignals(ControlledVehicle car)
    {
        setFunction(car, FunctionCatalog.LIGHT_DESTINATION, true);
    }

    /**
     * A car whose route ends shows none: its destination light and its turn lights go off.
     */
    public static void clearRouteSignals(ControlledVehicle car)
    {
        setFunction(car, FunctionCatalog.LIGHT_DESTINATION, false);
        setTurnDirection(car, TurnDirection.NONE);
    }

    /**
     * A car shows that it slows down by its brake lights.
     */
    public static void setBrakeLight(ControlledVehicle car, boolean on)
    {
        setFunction(car, FunctionCatalog.LIGHT_BRAKE, on);
    }

    // Switches the function of that key, when the car has one and its state differs.
    private static void setFunction(ControlledVehicle car, String key, boolean on)
    {
        int slot = car.getSoundGroup().indexOf(key);
        if (slot >= 0 && car.getFunctionGroup().get(slot) != on)
            car.setFunction(slot, on);
    }
}
