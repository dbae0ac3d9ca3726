package nl.gallafen.train.model;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.util.EmptyIterators;
import nl.gallafen.util.ResourceSet;

/**
 * Feedback list holding at most one car, kept as a late-bound reference.
 */
public final class CarRef implements FeedbackList {

    /**
     * The only instance that reports empty; it holds no car.
     */
    public static final CarRef NO_CAR = new CarRef(null, CarOrigin.MANUAL);

    /**
     * A null car gives the shared empty list.
     */
    public static FeedbackList of(ControlledVehicle car, CarOrigin origin) {
        return car != null ? new CarRef(car, origin) : FeedbackList.EMPTY;
    }

    private final ResourceSet ref;
    private final CarOrigin origin;

    private CarRef(ControlledVehicle car, CarOrigin origin) {
        this.ref = car != null ? car.getResources() : null;
        this.origin = origin;
    }

    /**
     * Null when there is no car or it has been removed.
     */
    public ControlledVehicle getCar() {
        return ref != null ? (ControlledVehicle) ref.get() : null;
    }

    public String getCarName() {
        ControlledVehicle car = getCar();
        return car != null ? car.getName() : null;
    }

    public CarOrigin getType() {
        return origin;
    }

    @Override
    public VehicleType cursor() {
        return VehicleType.CAR;
    }

    /**
     * Emptiness is by identity with NO_CAR, so a reference whose car is later removed still has
     * size one.
     */
    @Override
    public boolean isEmpty() {
        return this == NO_CAR;
    }

    @Override
    public int size() {
        return isEmpty() ? 0 : 1;
    }

    /**
     * Iteration never yields the car: a car reference holds no feedback slots.
     */
    @Override
    public Iterator iterator() {
        return EmptyIterators.empty();
    }

    @Override
    public void forEach(Consumer sink) {}

    @Override
    public FeedbackList without(int index) {
        return this;
    }

    /**
     * A slot put in its place replaces the car by a new chain.
     */
    @Override
    public FeedbackList with(int index, Polarity polarity) {
        return VehicleChain.of(index, polarity);
    }

    @Override
    public int hashCode() {
        return origin.hashCode() ^ (ref != null ? ref.hashCode() : 0);
    }

    /**
     * References are compared by identity of the car reference.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CarRef other = (CarRef) obj;
        return origin == other.origin && ref == other.ref;
    }

    @Override
    public String toString() {
        String name = getCarName();
        return name != null ? "Car name=" + name + ", type=" + origin : "No car";
    }
}
