package nl.gallafen.train.model;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;

/**
 * Vehicle class: none, vehicle or car.
 *
 */
public enum VehicleClass implements Day {

    // declaration of enum constants
    NONE(0), VEHICLE(1), CAR(2);

    // lookup of the constants by their code
    private static final EnumLookup LOOKUP = EnumLookup.of(values());

    /**
     * Obtains the {@code VehicleClass} value for the given code.
     *
     * @param code the identifier code
     * @return the matching value, or {@link #NONE} if none matches
     */
    public static VehicleClass fromCode(int code) {
        // Unknown codes fall back to NONE.
        return (VehicleClass) LOOKUP.get(code, NONE);
    }

    // the code of this value
    private final int code;

    VehicleClass(int code) {
        this.code = code;
    }

    /**
     * Identifier code.
     */
    @Override
    public int getValue() {
        return this.code;
    }

    /**
     * Identifier code.
     */
    public int getCode() {
        return getValue();
    }

    /**
     * Obtains the {@code VehicleClass} value for the given code.
     *
     * @param anId the identifier code
     * @return the matching value, or this value if none matches
     */
    public VehicleClass resolve(int anId) {
        // Unknown codes fall back to this value instead of to NONE.
        return (VehicleClass) LOOKUP.get(anId, this);
    }

    /**
     * Indicates whether or not this is {@link #NONE}.
     */
    public boolean isNone() {
        return this == VehicleClass.NONE;
    }

    /**
     * Indicates whether or not this is {@link #VEHICLE}.
     */
    public boolean isVehicle() {
        return this == VehicleClass.VEHICLE;
    }

    /**
     * Indicates whether or not this is {@link #CAR}.
     */
    public boolean isCar() {
        return this == VehicleClass.CAR;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Day lookup(int anId) {
        // Returns a VehicleClass, which is a Day.
        return this.resolve(anId);
    }

}
