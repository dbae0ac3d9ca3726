/*
 * Chip-type constants, each paired with a numeric code and a display label. fromCode maps a code
 * back to its constant with a linear search over a cached values array, and a code that matches no
 * constant gives UNKNOWN.
 */
package nl.gallafen.ftdi.usb;

public enum ChipType {

    FT232BM(0, "FT232BM"),
    FT232AM(1, "FT232AM"),
    FT100AX(2, "FT100AX"),
    UNKNOWN(3, "???"),
    FT2232C(4, "FT2232C"),
    FT232R(5, "FT232R"),
    FT2232H(6, "FT2232H"),
    FT4232H(7, "FT4232H"),
    FT232H(8, "FT232H"),
    ;

    private static final ChipType[] VALUES = values();

    public static ChipType fromCode(final int type) {
        for (var value: VALUES) {
            if (value.getCode() == type) {
                return value;
            }
        }
        return UNKNOWN;
    }

    private final int code;
    private final String label;

    private ChipType(final int type, String label) {
        this.code = type;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public String toString() {
        return label;
    }

    /**
     * Code 3 also gives UNKNOWN, so for that code isKnown is false, just as for codes that match
     * nothing.
     */
    public boolean isKnown() {
        return this != UNKNOWN;
    }

}
