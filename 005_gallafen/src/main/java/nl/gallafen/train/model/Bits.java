package nl.gallafen.train.model;

/**
 * Bit width constants.
 */
public class Bits {

    /**
     * Bit Length of  8 bits
     */
    public static final int WIDTH_8 = 8;

    /**
     * Bit Length of  6 bits
     */
    public static final int WIDTH_6 = 6;

    /**
     * Bit Length of  4 bits
     */
    public static final int WIDTH_4 = 4;

    /**
     * Bit length of  2 bits
     */
    public static final int WIDTH_2 = 2;

    /**
     * Holds only constants, so it is never instantiated.
     */
    private Bits(){

    }
}
