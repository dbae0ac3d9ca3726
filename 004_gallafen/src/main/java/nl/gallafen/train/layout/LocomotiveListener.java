package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.control.Slot;
import nl.gallafen.train.model.BitVector;
import nl.gallafen.train.model.Movement;

/**
 * Callbacks for locomotive changes such as added, moved, speed and functions, combined with the
 * locomotive factory.
 */
public interface LocomotiveListener extends nl.gallafen.train.model.ConfigurableRegistry {
    void onAdded(int capacity, nl.gallafen.train.model.LayoutCar locomotive);
    void onMoved(Slot previousLocation, Slot newLocation, nl.gallafen.train.model.LayoutCar locomotive);
    void onSpeedChange(nl.gallafen.train.model.LayoutCar locomotive, double speedKph, long timestamp);
    void onSpeedSet(nl.gallafen.train.model.LayoutCar locomotive, float locomotiveSpeed);
    void onStepSet(nl.gallafen.train.model.LayoutCar locomotive, int step);
    void onFunction(nl.gallafen.train.model.LayoutCar locomotive, int function, boolean on);
    void onProperty(nl.gallafen.train.model.LayoutCar locomotive, BitVector states);
    /**
     * Timing of the car's motion, taken as the car's own timing would be.
     */
    void onTiming(nl.gallafen.train.model.LayoutCar locomotive, double speed, long time, boolean relative);
    nl.gallafen.train.model.LayoutCar createLocomotive(String name, String desc, nl.gallafen.train.model.CarType cartype, boolean flag);

    /**
     * Setters a remote layout's change events are applied through: each sets the value on the
     * car and passes it on to the connected clients.
     */
    void applyState(nl.gallafen.train.model.LayoutCar locomotive, Movement movement);

    void applyDecoderSpeed(nl.gallafen.train.model.LayoutCar locomotive, int speed);

    void applyDesiredSpeed(nl.gallafen.train.model.LayoutCar locomotive, float speed);

    void applyFunction(nl.gallafen.train.model.LayoutCar locomotive, int index, boolean state);

    void applyFunctions(nl.gallafen.train.model.LayoutCar locomotive, BitVector functions);

    boolean addCar(nl.gallafen.train.model.LayoutCar car);

    /**
     * Removes the car held under the given one's key.
     */
    boolean replaceCar(nl.gallafen.train.model.LayoutCar car);

    /**
     * Replaces the held cars with the given ones; returns those refused.
     */
    ImmutableList addAll(Collection cars);

    void clear();

    /**
     * The number of cars held.
     */
    int size();
}
