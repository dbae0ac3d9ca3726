package nl.gallafen.train.control.protocol;

/**
 * The capabilities of a protocol.
 *
 */
public
interface Protocol
{

    /**
     * Describes the protocol.
     * @return  The description of the protocol.
     */
    public
    String getDescription();

    /**
     * Get the protocol type.
     * @return  The protocol type.
     */
    public
    ProtocolType getType();

    /**
     * Only ADDRESS_126_LONG returns true among the shown implementations.
     */
    public
    boolean isSpecial();

    public
    int getMaxAddress();

    public
    int getAddress();

    public
    int getBitWidth();

    /**
     * May differ from the bit width, depending on the skip mode or an override.
     */
    public
    int getUsableBits();

    /**
     * Zero means the message is sent without repeats.
     */
    public
    int getRepeatCount();

    public
    int getMaxSpeed();

    public
    boolean supportsExtendedFunctions();

    public
    SkipPolicy getSkipMode();

    /**
     * @return the speed steps the protocol is named by, e.g. 28 for DCC 28
     */
    public
    int getSpeedSteps();

    /**
     * @return the number of function bits of the decoder
     */
    public
    int getFunctionCount();

    /**
     * @return the number of functions that can be switched, by default all function bits
     */
    public default
    int getFunctionLimit()
    {
        return getFunctionCount();
    }
}
