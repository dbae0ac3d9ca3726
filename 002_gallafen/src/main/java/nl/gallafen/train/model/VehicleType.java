/*
 * Three vehicle kinds keyed by numeric id and resolved through a shared IdLookup, with two lookups
 * that differ only in what an unknown id returns.
 */
package nl.gallafen.train.model;

import nl.gallafen.common.IdLookup;
import nl.gallafen.common.Identified;

public enum VehicleType implements Identified {
    NONE(0), VEHICLE(1), CAR(2);

    private static final IdLookup lookup = IdLookup.of(values());

    public static VehicleType fromId(int id) {
        // Unknown ids give NONE.
        return (VehicleType) lookup.get(id, NONE);
    }

    private final int id;

    private VehicleType(int id) {
        this.id = id;
    }

    @Override
    public int getId() { return id; }

    public VehicleType fromIdOrSelf(int id) {
        // Unknown ids return the receiver, so CAR.fromIdOrSelf(7) is CAR while fromId(7) is NONE.
        return (VehicleType) lookup.get(id, this);
    }

    public boolean isNone() {
        return this == VehicleType.NONE;
    }

    public boolean isVehicle() {
        return this == VehicleType.VEHICLE;
    }

    public boolean isCar() {
        return this == VehicleType.CAR;
    }

    @Override
    public Identified byId(int id) {
        // Lookup through byId keeps the receiver when the id is unknown.
        return fromIdOrSelf(id);
    }
}
