/*
 * Lists vehicle kinds, each with a numeric code and a label read from Messages when the enum is
 * loaded; toString returns that label. fromValue maps codes 1 to 3 back to their constants and
 * every other code, including 0, to NONE.
 */
package nl.gallafen.train.control4;

import nl.gallafen.util.Messages;

public enum VehicleType {
    NONE(0, Messages.get("unknown")),
    LOCOMOTIVE(1, Messages.get("locomotive")),
    WAGON(2, Messages.get("wagon")),
    CAR(3, Messages.get("car"));

    public static VehicleType fromValue(final int value) {
        if (value == LOCOMOTIVE.value)
            return LOCOMOTIVE;
        else if (value == WAGON.value)
            return WAGON;
        else if (value == CAR.value)
            return CAR;
        return NONE;
    }

    private final int value;
    private final String label;

    VehicleType(final int value, final String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * hasValue and isPositive always agree: both are false only for NONE, whose code is 0.
     */
    public boolean hasValue() {
        return value > 0;
    }

    public boolean isPositive() {
        return value > 0;
    }

    public boolean isLocomotive() {
        return this == LOCOMOTIVE;
    }

    public boolean isWagon() {
        return this == WAGON;
    }
}
