package nl.gallafen.train.model;

import java.util.function.Function;
import nl.gallafen.train.control4.KeyedWaitList;
import nl.gallafen.util.ImmutableList;

/**
 * Immutable list of car positions keyed by their car.
 */
public final class CarPositionList extends KeyedWaitList {

    public static final CarPositionList EMPTY = new CarPositionList(ImmutableList.empty());

    /**
     * Empty input always yields the shared EMPTY instance.
     */
    public static CarPositionList of(ImmutableList list) {

        if (list.isEmpty()) {
            return EMPTY;
        }
        return new CarPositionList(list);
    }

    private CarPositionList(ImmutableList list) {
        super(list, e -> (ControlledVehicle) ((CarPosition) e).getKey());
    }

    protected CarPositionList withPositions(ImmutableList list) {
        return new CarPositionList(list);
    }

    protected CarPositionList self() {
        return EMPTY;
    }

    /**
     * @return the list without the car's position; a list with the same items when it has none
     */
    public CarPositionList removeCar(ControlledVehicle car) {
        return (CarPositionList) remove(car);
    }

    /**
     * Adds the position; an earlier position of the same car is replaced at its index.
     */
    public CarPositionList append(CarPosition position) {
        return (CarPositionList) add(position);
    }

    /**
     * @return the position of the car, or null when the list has none
     */
    public CarPosition findCar(ControlledVehicle car) {
        return (CarPosition) findIndex(car);
    }

    /**
     * @return the waiting period of the car, or null when the list has none: as {@link #findCar(ControlledVehicle)}
     */
    public CarPosition find(ControlledVehicle car) {
        return findCar(car);
    }

    // Returns 'this' when there is nothing to advance or a single entry stays unchanged.
    // Returns an updated list otherwise.
    public CarPositionList advance(long delta) {

        int size = items.size();
        // A zero delta changes nothing, so the same list is returned without mapping.
        if (size == 0 || delta == 0) {
            return this;
        }

        // Single-entry path avoids building a new list when the entry is unchanged.
        if (size == 1) {

            CarPosition position = (CarPosition) items.getFirst();
            CarPosition updated = position.advance(delta);
            // Identity comparison relies on CarPosition.advance returning this when nothing moved.
            if (updated == position) {
                return this;

            } else if (updated == null) {
                return EMPTY;
            }
            return new CarPositionList(ImmutableList.of(updated));
        }

        // Multi-entry path always builds a new list, even when no entry changed.
        ImmutableList list = ImmutableList.mapCollection(items,
                (Function<CarPosition, CarPosition>) p -> p.advance(delta));
        // Returns EMPTY when the mapping yields an empty list.
        if (list.isEmpty()) {
            return EMPTY;
        }
        return new CarPositionList(list);
    }

    @Override
    protected KeyedWaitList empty() {
        return self();
    }

    @Override
    protected KeyedWaitList withItems(ImmutableList list) {
        return withPositions(list);
    }
}
