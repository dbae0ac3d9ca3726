package nl.gallafen.train.control;

/**
 * The set of byte boundaries and other constants.
 * 
 */
public interface ByteLimits {
    /**
     * The mask to be used to convert signed to unsigned bytes.
     */
    public static final int BYTE_MASK = 0xFF;
}
