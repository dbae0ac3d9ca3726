package nl.gallafen.train.layout;

/**
 * Enumeration to indicate whether a train fits into the selected block(s).
 */
public enum TrainFit {
    /** It is unknown whether the train fits. */
    UNKNOWN,
    /** The train fits the block. */
    FITS,
    /** Train does not fit the block. */
    TOO_LARGE;

    /**
     * Checks whether the train fits the block(s).
     * @return Train fits the block.
     */
    public boolean fits() {
        return this == FITS;
    }
}
