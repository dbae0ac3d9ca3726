package nl.gallafen.train.model;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * An enumeration of a set of stop positions.
 */
public enum WaitPosition implements Day, Value {

    /**
     * The default stopping position.
     */
    DEFAULT(0),
    /**
     * Position at the start.
     */
    START(1),
    /**
     * Position at the end.
     */
    END(2),
    /**
     * Position at the platform.
     */
    PLATFORM(3),
    /**
     * Position at the first step.
     */
    FIRST(4),
    /**
     * Position at the location of the locomotives.
     */
    LOCOMOTIVES(5),
    /**
     * Position at the last step.
     */
    LAST(6);
    
    /**
     * The lookup is built once from all constants and maps the numeric values to enum constants
     * for fromValue.
     */
    private static final EnumLookup LOOKUP = EnumLookup.of(values());
    
    private final int value;
    private final String label;
    
    /**
     * Labels are resolved once, when the class loads, from keys such as
     * "station.wait.position.platform". They do not follow a later change of the message locale.
     */
    private WaitPosition(int value) {
        this.value = value;
        this.label = Messages.getString("station.wait.position." + name().toLowerCase());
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
     * @return The matching enumeration value or this value if {@code value} does not have a match.
     */
    public WaitPosition fromValue(int value) {
        // An unknown key falls back to the receiver rather than a fixed default, so the constant
        // it is called on chooses the fallback.
        return (WaitPosition) LOOKUP.get(value, this);
    }
    
    /**
     * Check whether this is {@link #DEFAULT}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isDefault() {
        return this == DEFAULT;
    }
    
    /**
     * Check whether this is {@link #START}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isStart() {
        return this == START;
    }
    
    /**
     * Check whether this is {@link #END}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isEnd() {
        return this == END;
    }
    
    /**
     * Check whether this is {@link #PLATFORM}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isPlatform() {
        return this == PLATFORM;
    }
    
    /**
     * Check whether this is one of the positions {@link #FIRST}, {@link #LOCOMOTIVES} and {@link #LAST}.
     * @return {@code true} if this object represents one of these values.
     */
    public boolean isFromFirst() {
        // This depends on FIRST, LOCOMOTIVES and LAST holding the highest values, 4 to 6. A new
        // constant with value 4 or more would also count as from-first.
        return this.value >= 4;
    }
    
    /**
     * Check whether this is {@link #FIRST}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isFirst() {
        return this == FIRST;
    }
    
    /**
     * Check whether this is {@link #LOCOMOTIVES}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isLocomotives() {
        return this == LOCOMOTIVES;
    }
    
    /**
     * Check whether this is {@link #LAST}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isLast() {
        return this == LAST;
    }
    
    /**
     * Check whether this is {@link #START} or any of the values checked by {@link #isFromFirst()}.
     * @return {@code true} if this object represents the value.
     */
    public boolean isStartOrLater() {
        // START (1) plus values 4 to 6; DEFAULT, END and PLATFORM are excluded.
        return isStart() || isFromFirst();
    }
    
    @Override
    public Day lookup(int value) {
        return fromValue(value);
    }

}
