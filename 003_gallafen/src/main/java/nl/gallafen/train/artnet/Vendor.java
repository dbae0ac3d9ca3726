/*
 * Maps an OEM code to a vendor through inclusive code ranges, where single-code entries use the
 * same value as minimum and maximum. forCode scans in declaration order and returns the first
 * entry covering the code, or NONE when none does.
 */
package nl.gallafen.train.artnet;

import nl.gallafen.util.Codecs;

/**
 * ArtNet vendors and OEM specific products.
 */
public enum Vendor {

    /**
     * Covers code 0 itself, so forCode(0) is NONE and describe prints it in hex.
     */
    NONE(0x000, "???", null),
    ENTTEC(0x190, 0x19F, "Enttec", "Enttec"),
    BOTEX(0x420, "Botex", "Botex"),
    BUEHLER(0x294F, "LSdigital", "Bühler electronic GmbH");

    private static final Vendor[] VALUES = values();

    private final int minCode;
    private final int maxCode;
    private final String shortName;
    private final String longName;

    public static Vendor forCode(final int code) {
        for (final Vendor entry : VALUES) {
            if (entry.covers(code)) {
                return entry;
            }
        }
        return NONE;
    }

    Vendor(final int code, final String shortName, final String longName) {
        this(code, code, shortName, longName);
    }

    Vendor(final int minCode, final int maxCode, final String shortName, final String longName) {
        this.minCode = minCode;
        this.maxCode = maxCode;

        // A null short name falls back to the constant's name.
        this.shortName = (shortName == null) ? name() : shortName;
        this.longName = longName;
    }

    public boolean covers(final int code) {
        return (code >= minCode) && (code <= maxCode);
    }

    public String getShortName() {
        return shortName;
    }

    public String getLongName() {
        return longName;
    }

    @Override
    public String toString() {
        if (minCode == maxCode) {
            return "(" + minCode + ") " + longName;
        }
        // Codes print in decimal, so the range entry shows as (400-415) followed by its long name.
        return "(" + minCode + "-" + maxCode + ") " + longName;
    }

    public boolean isNone() {
        return this == NONE;
    }

    public static String describe(final int code) {
        final Vendor vendor = forCode(code);
        // Codes no entry covers come out in hex with an OEM=# prefix. A covered code such as 0x420
        // returns that entry's long name.
        return vendor.isNone() ? Codecs.toHexWithPrefix(code, 1, "OEM=#") : vendor.getLongName();
    }
}
