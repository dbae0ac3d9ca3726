/*
 * Names the floating-point ABI found for a platform, UNKNOWN when none was determined, with
 * toString giving a readable label.
 */
package nl.gallafen.util;

public enum FloatAbi {
    UNKNOWN("?"),
    SFLT("Soft-Float"),
    HFLT("Hard-Float");

    private final String label;

    private FloatAbi(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return label;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isSoftFloat() {
        return this == SFLT;
    }

    public boolean isHardFloat() {
        return this == HFLT;
    }
}
