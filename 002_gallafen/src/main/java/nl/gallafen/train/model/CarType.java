/*
 * Enumerates the kinds of car, with localized labels taken from Messages when the enum loads:
 * DEFAULT plus six specific types. Predicates group the types, with AMBULANCE, POLICE and FIRE
 * counted as emergency vehicles.
 */
package nl.gallafen.train.model;

import java.util.Collections;
import java.util.List;

import nl.gallafen.util.Messages;

public enum CarType implements Marker, KnownType {

    DEFAULT(Messages.get("car.type.default")),

    TRUCK(Messages.get("car.type.truck")),
    BUS(Messages.get("car.type.bus")),
    GARBAGE(Messages.get("car.type.garbage")),
    AMBULANCE(Messages.get("car.type.ambulance")),
    POLICE(Messages.get("car.type.police")),
    FIRE(Messages.get("car.type.fire"));

    private final String label;

    private CarType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isBus() {
        return this == BUS;
    }

    public boolean isTruck() {
        return this == TRUCK;
    }

    public boolean isEmergency() {
        // Exactly three of the seven types count as emergency; TRUCK and BUS have their own
        // checks, GARBAGE and DEFAULT none.
        return this == AMBULANCE || this == POLICE || this == FIRE;
    }

    /**
     * The routes offered to a car of this type; a type keeps no routes of its own, so none.
     */
    public List<CarRoute> getRoute() {
        return Collections.emptyList();
    }

    @Override
    public boolean isKnown() {
        // Every constant counts as known, DEFAULT included.
        return true;
    }
}
