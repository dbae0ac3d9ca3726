package nl.gallafen.train.model;

import java.io.Serializable;

import nl.gallafen.train.control.Marker;

/**
 * Accessory address made of a number and an AccessoryColor.
 */
public final class Address implements Serializable, Marker, Chain {
    private static final long serialVersionUID = -2041829309537001424L;
    public static final Address ZERO_BOTH = new Address(0, AccessoryColor.BOTH);
    public static final Address ZERO_NONE = new Address(0, AccessoryColor.NONE);
    /** The address a new accessory starts with: number 0, both directions. */
    public static final Address DEFAULT_ADDRESS = ZERO_BOTH;

    /**
     * Number 0 reuses the shared ZERO_BOTH instance instead of allocating.
     */
    public static Address of(int number) {
        return number == 0 ? ZERO_BOTH : new Address(number, AccessoryColor.BOTH);
    }

    /**
     * Only zero addresses are shared; any other zero direction still gets a new instance.
     */
    public static Address of(int number, AccessoryColor direction) {
        if (number == 0) {
            if (direction.isBoth()) {return ZERO_BOTH;}
            // A none direction gives the shared zero-none address.
            if (direction.isNone()) {return ZERO_NONE;}
        }
        return new Address(number, direction);
    }

    /**
     * Locomotive address: a number that is either a long or a short address.
     */
    public static Address of(boolean longAddress, int number) {
        return new Address(number, AccessoryColor.BOTH, longAddress);
    }

    private Address(int number, AccessoryColor direction) {
        this(number, direction, false);
    }

    private Address(int number, AccessoryColor direction, boolean longAddress) {
        this.number = number;
        this.direction = direction;
        this.longAddress = longAddress;
    }

    private final int number;
    private final AccessoryColor direction;
    private final boolean longAddress;

    public boolean isLongAddress() {
        return longAddress;
    }

    public boolean isZero() {
        return number == 0;
    }

    /**
     * True when a number is set: the address is in use.
     */
    public boolean isEnabled() {
        return !isZero();
    }

    /**
     * True for a nonzero address whose direction is not none.
     */
    public boolean isOneWay() {
        return !isZero() && !isNone();
    }

    public boolean isNone() {
        return direction.isNone();
    }

    /**
     * True when the address has a direction: ZERO_NONE and other none addresses are not valid.
     */
    public boolean isValid() {
        return !isNone();
    }

    /**
     * True when a number is assigned to the address.
     */
    public boolean isAssigned() {
        return !isZero();
    }

    public boolean isBoth() {
        return direction.isBoth();
    }

    /**
     * True when the address asks for the red (diverging) output.
     */
    public boolean isThrown() {
        return direction == AccessoryColor.RED;
    }

    /**
     * True when the address asks for the green (straight or open) output.
     */
    public boolean isOpen() {
        return direction.isGreen();
    }

    /** @return this number with the given direction */
    public Address withState(AccessoryColor state) {
        return of(number, state);
    }

    public int getNumber() {
        return number;
    }

    public AccessoryColor getDirection() {
        return direction;
    }

    @Override
    public int hashCode() {
        return number ^ direction.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Address other = (Address) o;
        // Directions are compared by identity, which matches equals on AccessoryColor enum values.
        return (number == other.number) && (direction == other.direction);
    }

    public boolean matches(int number, AccessoryColor direction) {
        return this.number == number && this.direction == direction;
    }

    /**
     * True only when this address is exactly one above other and both are BOTH, e.g. 5 after 4.
     */
    public boolean isConsecutive(Address other) {
        return (number == other.number + 1) && direction.isBoth() && other.direction.isBoth();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("Address: ");
        builder.append(number);
        appendDirection(builder, direction);
        return builder.toString();
    }

    /**
     * The number and direction after the prefix, such as "Module 1 = 12g".
     */
    public String format(String prefix) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        builder.append(number);
        appendDirection(builder, direction);
        return builder.toString();
    }

    /**
     * Appends 'g' or 'r'; any other direction appends nothing.
     */
    public static void appendDirection(StringBuilder builder, AccessoryColor direction) {
        if (direction.isGreen()) {
            builder.append('g');
        } else if (direction.isRed()) {
            builder.append('r');
        }
    }

    /** Same as {@link #getNumber()}. */
    @Override
    public int getValue() {
        return getNumber();
    }

    /** An accessory address stands alone, so no address follows it. */
    @Override
    public Chain getNext() {
        return null;
    }
}
