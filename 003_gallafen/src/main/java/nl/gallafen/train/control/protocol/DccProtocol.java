package nl.gallafen.train.control.protocol;

/**
 * DCC protocol constants. Use one of the defined constants or the static
 * {@link #forAddress} method to create the protocol.
 *
 */
public final
class DccProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    private static final int SHORT_BIT_WIDTH = 13;
    /**
     * getRepeatCount compares the bit width against this value.
     */
    private static final int LONG_BIT_WIDTH = 29;

    public static final int FUNCTION_LIMIT = 128;
    /**
     * 2 * 128 * 128 = 32768.
     */
    public static final int ADDRESS_LIMIT = 2 * 128 * 128;

//------------------------------------------------------------------------------
// DCC protocols
//

    /**
     * DCC 14 (max address 127)
     */
    public static final DccProtocol ADDRESS_14 =
            new DccProtocol(127, 14, SHORT_BIT_WIDTH);

    /**
     * DCC 27 (max address 10239)
     */
    public static final DccProtocol ADDRESS_27 =
            new DccProtocol(10239, 27, SHORT_BIT_WIDTH);

    /**
     * DCC 28 (max address 10239)
     */
    public static final DccProtocol ADDRESS_28 =
            new DccProtocol(10239, 28, LONG_BIT_WIDTH);

    /**
     * DCC 126 with a bit width of {@link #FUNCTION_LIMIT}
     */
    public static final DccProtocol ADDRESS_126 =
            new DccProtocol(10239, 126, FUNCTION_LIMIT);

    /**
     * DCC 126 with a bit width of {@link #ADDRESS_LIMIT}
     */
    public static final DccProtocol ADDRESS_126_LONG =
            new DccProtocol(10239, 126, ADDRESS_LIMIT);

    /**
     * The default value is an alias, not a real protocol
     */
    public static final DccProtocol DEFAULT_28 = ADDRESS_28;

//------------------------------------------------------------------------------
// Factory methods
//

    public static final DccProtocol forAddress(int address, boolean longForm)
    {
        switch (address)
        {
            // The switch keys on the speed-step address value, not a decoder address.
            case 14: return ADDRESS_14;
            case 27: return ADDRESS_27;
            case 28: return ADDRESS_28;
            // Only 126 has two forms; longForm picks the wide one.
            case 126: return longForm ? ADDRESS_126_LONG : ADDRESS_126;
            // Any other value yields ADDRESS_28 through the DEFAULT_28 alias.
            default:  return DEFAULT_28;
        }
    }

//------------------------------------------------------------------------------
// Constructors
//

    private
    DccProtocol(int maxAddress, int address, int bitWidth)
    {
        // Every DCC protocol is addressed.
        super(maxAddress, address, bitWidth, true);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.DCC;
    }

    /**
     * Messages are not repeated when the bit width exceeds LONG_BIT_WIDTH.
     */
    @Override
    public
    int getRepeatCount()
    {
        // ADDRESS_126 (width 128) and ADDRESS_126_LONG (width 32768) exceed 29 and get 0; the
        // others get 1.
        return getBitWidth() > LONG_BIT_WIDTH ? 0 : 1;
    }

    /**
     * @return The number of functions: the bit width, at most {@link #FUNCTION_LIMIT}; the wide
     * 126 variant's width of {@link #ADDRESS_LIMIT} is no function count.
     */
    @Override
    public
    int getFunctionCount()
    {
        return Math.min(getBitWidth(), FUNCTION_LIMIT);
    }

    /**
     * Only the wide 126 variant is special.
     */
    @Override
    public
    boolean isSpecial()
    {
        return this == ADDRESS_126_LONG;
    }

    @Override
    public
    SkipPolicy getSkipMode()
    {
        // With SKIP_FIRST, getUsableBits is one less than the bit width, e.g. 13 gives 12.
        return SkipPolicy.SKIP_FIRST;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 1024;
    }

    @Override
    public
    String getDescription()
    {
        // The special variant is marked by a trailing plus, e.g. "DCC (126)+".
        return "DCC (" + getAddress() + (isSpecial() ? ")+" : ")");
    }

}
