package nl.gallafen.train.model;

import java.util.Locale;

/**
 * How freely a train may pass a route item. The strictest comes first, so the strictest of a
 * set of restrictions is the one that sorts lowest.
 */
public enum Restriction {
    /** Trains pass at reduced speed. */
    RESTRICTED(1),
    /** No restriction. */
    UNRESTRICTED(0);

    private final int value;

    private Restriction(int value) {
        this.value = value;
    }

    /**
     * @return the value as stored in files
     */
    public int getValue() {
        return value;
    }

    /**
     * Unknown values give UNRESTRICTED.
     */
    public static Restriction fromValue(int value) {
        for (Restriction r : values()) {
            if (r.value == value) {
                return r;
            }
        }
        return UNRESTRICTED;
    }

    public boolean isUnrestricted() {
        return this == UNRESTRICTED;
    }

    /**
     * @return true when the restriction limits the speed
     */
    public boolean isLimited() {
        return this != UNRESTRICTED;
    }

    /**
     * @return the key of the text that names the restriction, such as "restriction.restricted"
     */
    public String getMessageKey() {
        return "restriction." + name().toLowerCase(Locale.ROOT);
    }
}
