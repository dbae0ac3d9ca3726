package nl.gallafen.train.model;

/**
 * The ways a configuration variable (CV) of a decoder is accessed.
 */
public enum CvMode {
    /** Read one byte. */
    READ_BYTE,
    /** Write one byte. */
    WRITE_BYTE,
    /** Write one bit. */
    WRITE_BIT,
    /** Read a block of bytes. */
    READ_BLOCK;

    /**
     * @return true for the reads, which give back a value from the decoder.
     */
    public boolean usesValue() {
        return this == READ_BYTE || this == READ_BLOCK;
    }

    /**
     * @return true for the block read, the only access that carries no data byte.
     */
    public boolean hasNoValue() {
        return this == READ_BLOCK;
    }
}
