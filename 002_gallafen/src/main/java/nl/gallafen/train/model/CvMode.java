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
    READ_BLOCK
}
