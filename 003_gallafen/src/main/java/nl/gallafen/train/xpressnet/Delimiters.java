/*
 * Byte values that frame each message on the delimited stream.
 */
package nl.gallafen.train.xpressnet;

public final class Delimiters
{
    private Delimiters() {}

    public static final int START_DELIMITER = 0x5a; // Z
    public static final int END_DELIMITER = 0x32;   // 2
}
