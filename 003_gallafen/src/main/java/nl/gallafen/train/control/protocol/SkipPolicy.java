/*
 * Names three bit-skipping modes with identity checks, plus helpers that rotate a value right by
 * one bit within a width.
 */
package nl.gallafen.train.control.protocol;

public
enum SkipPolicy
{
    NORMAL,
    SKIP_FIRST,
    FIRST_LAST;

    public
    boolean isNormal()
    {
        return this == NORMAL;
    }

    public
    boolean isSkipFirst()
    {
        return this == SKIP_FIRST;
    }

    public
    boolean isFirstLast()
    {
        return this == FIRST_LAST;
    }

    public static
    int rotateRight(int value, int bitWidth)
    {
        // Moves bit 0 to position bitWidth - 1: rotateRight(0b0011, 4) gives 0b1001.
        return (value >>> 1) | ((value & 1) << (bitWidth - 1));
    }

    public static
    long rotateRightLong(long value, int bitWidth)
    {
        return (value >>> 1) | ((value & 1) << (bitWidth - 1));
    }
}
