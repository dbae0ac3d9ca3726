package nl.gallafen.train.model;

import nl.gallafen.util.Messages;
import nl.gallafen.util.ValueEnum;
import nl.gallafen.util.ValueLookup;

/**
 * Options for how a train should use a reservation.
 */
public enum WaitReservation implements ValueEnum {
    /** The default. */
    NONE(0),
    /** Continue to the next reservation. */
    CONTINUE(1);


    /**
     * Built once from all constants; fromValue() depends on it.
     */
    private static final ValueLookup LOOKUP = ValueLookup.of(values());

    private final int value;
    private final String label;

    WaitReservation(int value) {
        this.value = value;
        // The label is resolved once at class load from the lower-case constant name.
        this.label = Messages.get("station.wait.reservation." + name().toLowerCase());
    }

    @Override
    public int getValue() {
        return value;
    }

    /**
     * Gets a localized label for this enum constant.
     */
    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        return label;
    }

    /**
     * Gets the constant with the given value.
     */
    public WaitReservation fromValue(int value) {
        // Unknown values fall back to this constant.
        return (WaitReservation)LOOKUP.get(value, this);
    }

    public boolean isNone() {
        return this == NONE;
    }

    @Override
    public ValueEnum lookup(int value) {
        return fromValue(value);
    }
}
