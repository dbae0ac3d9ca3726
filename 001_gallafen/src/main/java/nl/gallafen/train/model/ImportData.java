package nl.gallafen.train.model;

import java.util.Collections;
import java.util.List;

/**
 * The rolling stock read from an import file: locomotives, wagons, cars and trains, each kind in
 * the order of the file.
 */
public final class ImportData {

    private final List locomotives;
    private final List wagons;
    private final List cars;
    private final List trains;

    /**
     * Creates the data; a null list counts as empty.
     */
    public ImportData(List locomotives, List wagons, List cars, List trains) {
        this.locomotives = unmodifiable(locomotives);
        this.wagons = unmodifiable(wagons);
        this.cars = unmodifiable(cars);
        this.trains = unmodifiable(trains);
    }

    private static List unmodifiable(List items) {
        return (items == null) ? Collections.emptyList() : Collections.unmodifiableList(items);
    }

    public List getLocomotives() {
        return locomotives;
    }

    public List getWagons() {
        return wagons;
    }

    public List getCars() {
        return cars;
    }

    public List getTrains() {
        return trains;
    }

    /**
     * True when the file held no rolling stock of any kind.
     */
    public boolean isEmpty() {
        return locomotives.isEmpty() && wagons.isEmpty() && cars.isEmpty() && trains.isEmpty();
    }
}
