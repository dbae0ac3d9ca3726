package nl.gallafen.train.util;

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
}
