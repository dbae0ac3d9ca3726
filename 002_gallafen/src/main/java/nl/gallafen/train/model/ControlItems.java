package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The vehicles of a {@code control-items} section as they were read: its locomotives, trains and
 * cars, each in document order.
 */
public final class ControlItems {

    public static final ControlItems EMPTY = new ControlItems(ImmutableList.empty(), ImmutableList.empty(), ImmutableList.empty());

    private final ImmutableList locomotives;
    private final ImmutableList trains;
    private final ImmutableList cars;

    public ControlItems(ImmutableList locomotives, ImmutableList trains, ImmutableList cars) {
        this.locomotives = locomotives;
        this.trains = trains;
        this.cars = cars;
    }

    /**
     * @return the locomotives read, as DecoderLocomotive
     */
    public ImmutableList getLocomotives() {
        return locomotives;
    }

    /**
     * @return the trains read, as Train2
     */
    public ImmutableList getTrains() {
        return trains;
    }

    /**
     * @return the cars read, as ControlledVehicle
     */
    public ImmutableList getCars() {
        return cars;
    }

    public boolean isEmpty() {
        return locomotives.isEmpty() && trains.isEmpty() && cars.isEmpty();
    }
}
