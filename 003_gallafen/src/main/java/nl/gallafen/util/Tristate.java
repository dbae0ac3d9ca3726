/*
 * Three-valued flag in which UNKNOWN is neither true nor false; fromBoolean never returns UNKNOWN.
 */
package nl.gallafen.util;

public enum Tristate {

    UNKNOWN, FALSE, TRUE;

    public static Tristate fromBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    public boolean isFalse() {
        return this == FALSE;
    }

    public boolean isTrue() {
        return this == TRUE;
    }

}
