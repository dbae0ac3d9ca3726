package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Day;
import nl.gallafen.util.EnumLookup;
import nl.gallafen.util.Messages;
import nl.gallafen.util.Value;

/**
 * Options for position where a train should wait.
 */
public enum WaitPosition implements Day, Value {
    /** Default position. */
    DEFAULT(0),
    /** The start of this track. */
    START(1),
    /** The end of this track. */
    END(2),
    /** The platform of this track. */
    PLATFORM(3),
    /** The first coupled element. */
    FIRST(4),
    /** The first locomotive. */
    LOCOMOTIVES(5),
    /** The last coupled element. */
    LAST(6);


    /**
     * Built once from all constants; fromValue() depends on it being initialised after the
     * constants.
     */
    private static final EnumLookup LOOKUP = EnumLookup.of(values());

    private final int value;
    private final String label;

    WaitPosition(int value) {
        this.value = value;
        // The label is resolved once at class load; a later locale change does not update it.
        this.label = Messages.get("station.wait.position." + name().toLowerCase(Locale.ROOT));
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
    public WaitPosition fromValue(int value) {
        // Unknown values fall back to this constant, so the result depends on which constant it is
        // called on.
        return (WaitPosition)LOOKUP.get(value, this);
    }

    public boolean isDefault() {
        return this == DEFAULT;
    }

    public boolean isStart() {
        return this == START;
    }

    public boolean isEnd() {
        return this == END;
    }

    public boolean isPlatform() {
        return this == PLATFORM;
    }

    /**
     * Relies on FIRST, LOCOMOTIVES and LAST being the only values from 4 upward; a new constant at
     * 4 or above would count as special.
     */
    public boolean isSpecialPosition() {
        // FIRST, LOCOMOTIVES and LAST
        return (value >= 4);
    }

    public boolean isFirst() {
        return this == FIRST;
    }

    public boolean isLocomotives() {
        return this == LOCOMOTIVES;
    }

    public boolean isLast() {
        return this == LAST;
    }

    public boolean isStartOrSpecial() {
        return isStart() || isSpecialPosition();
    }

    @Override
    public Day lookup(int value) {
        return fromValue(value);
    }
}
