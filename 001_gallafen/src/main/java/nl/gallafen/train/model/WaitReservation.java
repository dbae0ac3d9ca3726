package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;

/**
 * An enumeration of a set of reservation values that may be requested for an arriving train.
 */
public enum WaitReservation implements Day {

    /**
     * No continued reservation.
     */
    NONE(0),
    /**
     * The reservation continues.
     */
    CONTINUE(1);
    
    /**
     * Maps the numeric values 0 and 1 to constants; used by fromValue.
     */
    private static final EnumLookup LOOKUP = EnumLookup.of(values());
    
    private final int value;
    private final String label;
    
    /**
     * The label is resolved once at class load from "station.wait.reservation.none" or
     * ".continue".
     */
    private WaitReservation(int value) {
        this.value = value;
        this.label = Messages.getString("station.wait.reservation." + name().toLowerCase(Locale.ROOT));
    }

    @Override
    public int getValue() {
        return this.value;
    }
    
    /**
     * The text label for display.
     * @return A text.
     */
    public String getLabel() {
        return this.label;
    }
    
    /** {@inheritDoc} */
    @Override
    public String toString() {
        return this.label;
    }
    
    /**
     * Create an enumeration value from an integer key.
     * @param value The ordinal to convert.
     * @return The matching enumeration value; if {@code value} does not have a match, this value is returned.
     */
    public WaitReservation fromValue(int value) {
        // An unknown key returns the receiver, so NONE.fromValue(5) is NONE and
        // CONTINUE.fromValue(5) is CONTINUE.
        return (WaitReservation) LOOKUP.get(value, this);
    }

    /**
     * Check whether this is {@link #NONE}.
     * @return {@code true} if this object represents the value.
     */
    /**
     * @return true when the reservation does not continue, so the train stops at the end
     */
    public boolean isStopAtEnd() {
        return this == NONE;
    }

    public boolean isNone() {
        return this == NONE;
    }
    
    @Override
    public Day lookup(int value) {
        return fromValue(value);
    }

}
