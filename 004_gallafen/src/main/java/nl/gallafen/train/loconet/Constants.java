/*
 * Holds shared integer defaults; the private constructor prevents instances.
 */
package nl.gallafen.train.loconet;

public class Constants {
    public static final int DEFAULT_SIZE = 20;
    public static final int DEFAULT_ADDRESS = 0;

    private Constants() {
    }
}
