/*
 * Builds addressed protocol definitions of type NONE for any address and bit width pair, all with
 * max address 9999 and a speed limit of 1024. The factory reuses one shared default instance for
 * address 28 with bit width 16 and creates a new object for any other pair. Two requests for the
 * same non-default pair therefore return distinct instances.
 */
package nl.gallafen.train.control.protocol;

/**
 * This generic protocol definition can be used for all kinds of protocols not
 * covered.
 *
 */
public final
class GenericProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    /**
     * The shared default instance
     */
    public static final BaseProtocol DEFAULT_INSTANCE =
            new GenericProtocol(28, 16);

//------------------------------------------------------------------------------
// Factory methods
//

    public static final BaseProtocol of(int address, int bitWidth)
    {
        BaseProtocol result;

        // Both values must match; of(28, 8) creates a new instance.
        if (address == DEFAULT_INSTANCE.getAddress()
                && bitWidth == DEFAULT_INSTANCE.getBitWidth())
        {
            result = DEFAULT_INSTANCE;
        }
        else
        {
            result = new GenericProtocol(address, bitWidth);
        }

        return result;
    }

//------------------------------------------------------------------------------
// Constructors
//

    private
    GenericProtocol(int address, int bitWidth)
    {
        super(9999, address, bitWidth, true);
    }

//------------------------------------------------------------------------------
// Protocol methods
//

    @Override
    public
    String getDescription()
    {
        return getType().getLabel();
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 1024;
    }

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.NONE;
    }
}
