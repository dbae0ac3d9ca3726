/*
 * Defines multi-format decoder protocols as two shared, addressed definitions for addresses 28 and
 * 126. Both have max address 65535, bit width 10000 and a speed limit of 1024. forAddress returns
 * the matching constant and maps every other address to DEFAULT, which is the same object as
 * ADDRESS_126, so forAddress(14) yields the 126 definition. The description embeds the address, as
 * in Multi (28).
 */
package nl.gallafen.train.control.protocol;

/**
 * Protocols for multi-format decoders.
 *
 */
public final
class MultiProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    /**
     * the 28 variant
     */
    public static final MultiProtocol ADDRESS_28 =
            new MultiProtocol(28, 10000);

    /**
     * the 126 variant
     */
    public static final MultiProtocol ADDRESS_126 =
            new MultiProtocol(126, 10000);

    /**
     * The default value is an alias, not a real protocol
     */
    public static final MultiProtocol DEFAULT = ADDRESS_126;

//------------------------------------------------------------------------------
// Factory methods
//

    public static final
    BaseProtocol forAddress(int address)
    {
        BaseProtocol result;

        switch (address)
        {
            case 28: result = ADDRESS_28; break;
            case 126: result = ADDRESS_126; break;
            // No new instance is created here; only the two constants are ever returned.
            default: result = DEFAULT; break;
        }

        return result;
    }

//------------------------------------------------------------------------------
// Constructors
//

    private
    MultiProtocol(int address, int bitWidth)
    {
        super(65535, address, bitWidth, true);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.MULTI;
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
        return "Multi (" + getAddress() + ")";
    }

}
