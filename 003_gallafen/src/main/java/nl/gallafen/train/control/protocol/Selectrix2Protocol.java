/*
 * Defines Selectrix 2 protocols as two shared, addressed definitions for addresses 31 and 127,
 * both with bit width 33 and a speed limit of 1024. forAddress returns the matching constant and
 * maps any other address to DEFAULT, the 127 definition, so no other instance is ever created. The
 * description embeds the address, as in Selectrix 2 (31).
 */
package nl.gallafen.train.control.protocol;

/**
 * Selectrix 2 protocol definitions.
 *
 */
public final
class Selectrix2Protocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    /**
     * the 127 variant
     */
    public static final Selectrix2Protocol ADDRESS_127 =
            new Selectrix2Protocol(127);

    /**
     * the 31 variant
     */
    public static final Selectrix2Protocol ADDRESS_31 =
            new Selectrix2Protocol(31);

    /**
     * The default value is the 127 variant
     */
    public static final Selectrix2Protocol DEFAULT = ADDRESS_127;

//------------------------------------------------------------------------------
// Factory methods
//

    public static final
    Selectrix2Protocol forAddress(int address)
    {
        Selectrix2Protocol result;

        switch (address)
        {
            case 31: result = ADDRESS_31; break;
            case 127: result = ADDRESS_127; break;
            default: result = DEFAULT; break;
        }

        return result;
    }

//------------------------------------------------------------------------------
// Constructors
//

    private
    Selectrix2Protocol(int address)
    {
        // The max address is 127 * 128 + 127 = 16383, which equals 2^14 - 1, and it is the same
        // for both variants.
        super(127 * 128 + 127, address, 33, true);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.SELECTRIX2;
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
        return "Selectrix 2 (" + getAddress() + ")";
    }

}
