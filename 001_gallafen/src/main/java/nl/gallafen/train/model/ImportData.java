package nl.gallafen.train.model;

import java.util.Collections;
import java.util.List;

/**
 * The rolling stock read from an import file: locomotives, wagons and cars, each kind in the
 * order of the file.
 */
public final class ImportData {

    private final List locomotives;
    private final List wagons;
    private final List cars;

    /**
     * Creates the data; a null list counts as empty.
     */
    public ImportData(List locomotives, List wagons, List cars) {
        this.locomotives = unmodifiable(locomotives);
        this.wagons = unmodifiable(wagons);
        this.cars = unmodifiable(cars);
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

    /**
     * True when the file held no rolling stock of any kind.
     */
    public boolean isEmpty() {
        return locomotives.isEmpty() && wagons.isEmpty() && cars.isEmpty();
    }
}
