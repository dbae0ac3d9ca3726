package nl.gallafen.train.util;

import nl.gallafen.train.model.AccessoryColor;

/**
 * How a grouping writes the side of an address: as a letter (g, r) or, binary, as a bit suffix
 * (.0, .1).
 */
public enum Style {

    DEFAULT,

    BINARY;

    public boolean isBinary() {
        return this == BINARY;
    }

    /**
     * The side of an output state in this style: g or r as a letter, .0 or .1 as a bit suffix.
     */
    public String format(AccessoryColor state) {
        if (isBinary()) {
            return state.isRed() ? ".1" : ".0";
        }
        return state.isRed() ? "r" : "g";
    }
}
