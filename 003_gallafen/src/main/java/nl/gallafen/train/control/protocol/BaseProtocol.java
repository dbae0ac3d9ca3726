package nl.gallafen.train.control.protocol;

import nl.gallafen.train.model.decoder.DecoderType;

/**
 * The base class used to capture the capabilities of a protocol.
 *
 */
public abstract
class BaseProtocol
        implements Comparable, Protocol, DecoderType
{
//------------------------------------------------------------------------------
// Properties
//

    private final int maxAddress;
    private final int address;
    private final int bitWidth;
    private final boolean addressed;

//------------------------------------------------------------------------------
// Constructors
//

    protected
    BaseProtocol(int maxAddress, int address, int bitWidth, boolean addressed)
    {
        this.maxAddress = maxAddress;
        this.address = address;
        this.bitWidth = bitWidth;
        this.addressed = addressed;
    }

//------------------------------------------------------------------------------
// Property methods
//

    public abstract
    ProtocolType getType();

    /**
     * @return The protocol family: the protocol type.
     */
    public
    ProtocolType getFamily()
    {
        return getType();
    }

    /**
     * @return The protocol type, as a vehicle's decoder configuration gives it.
     */
    @Override
    public
    ProtocolType getProtocol()
    {
        return getType();
    }

    /**
     * @return The skip mode, as a vehicle's decoder configuration gives it.
     */
    @Override
    public
    SkipPolicy getAddressMode()
    {
        return getSkipMode();
    }

    /**
     * @return The bit width: the number of function bits of the decoder.
     */
    @Override
    public
    int getFunctionCount()
    {
        return getBitWidth();
    }

    /**
     * @return The speed steps the protocol is named by (the address value, e.g. 28 for DCC 28).
     */
    @Override
    public
    int getSpeedSteps()
    {
        return getAddress();
    }

    @Override
    public
    int getMaxAddress()
    {
        return maxAddress;
    }

    @Override
    public
    boolean isSpecial()
    {
        return false;
    }

    @Override
    public final
    int getAddress()
    {
        return address;
    }

    @Override
    public final
    int getBitWidth()
    {
        return bitWidth;
    }

    /**
     * @return The number of usable bits: the bit width, or one less when the
     * skip mode skips the first bit.
     */
    @Override
    public
    int getUsableBits()
    {
        // Clamped at zero so a width of 0 does not give -1.
        return getSkipMode().isSkipFirst() ? Math.max(bitWidth - 1, 0) : bitWidth;
    }

    /**
     * @return The number of times that a message is repeated.
     */
    @Override
    public
    int getRepeatCount()
    {
        return 1;
    }

    /**
     * @return The skip mode of this protocol.
     */
    @Override
    public
    SkipPolicy getSkipMode()
    {
        return SkipPolicy.NORMAL;
    }

    public final
    boolean isAddressed()
    {
        return addressed;
    }

    public
    boolean isFullRange()
    {
        // Subclasses override this to report a restricted range.
        return true;
    }

    /**
     * @return True if extended function commands are supported
     */
    @Override
    public
    boolean supportsExtendedFunctions()
    {
        return false;
    }

//------------------------------------------------------------------------------
// Object methods
//

    @Override
    public abstract
    String getDescription();

    @Override
    public
    String toString()
    {
        return getDescription();
    }

//------------------------------------------------------------------------------
// Comparable methods
//
    public
    int compareProtocols(BaseProtocol other)
    {
        // Type order follows ProtocolType declaration order, not its codes.
        int result = getType().compareTo(other.getType());
        if (result == 0)
        {
            // Subtraction is safe for the small addresses the protocols use.
            result = getAddress() - other.getAddress();
            if (result == 0)
            {
                // Description breaks ties, e.g. DCC 126 and its special form differ only here.
                result = getDescription().compareTo(other.getDescription());
            }
        }

        return result;
    }

    @Override
    public
    int compareTo(Object other)
    {
        // Throws ClassCastException for any non-protocol argument.
        return compareProtocols((BaseProtocol) other);
    }
}
