package nl.gallafen.train.model.decoder;

/**
 * The format a decoder works in, with the number of functions it reaches.
 */
public enum DecoderMode {

    /** The normal format, reaching 14 functions. */
    NORMAL(14);

    private final int functionCount;

    DecoderMode(int functionCount) {
        this.functionCount = functionCount;
    }

    public int getFunctionCount() {
        return functionCount;
    }
}
