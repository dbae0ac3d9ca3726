/*
 * Defines the FMZ protocol as one shared, unaddressed instance with max address 119, address 15,
 * bit width 5 and speeds up to 128. Its short description is FMZ, while toString gives a longer
 * display name, so the two differ, unlike in the base class.
 */
package nl.gallafen.train.control.protocol;

/**
 * The Fleischmann FMZ protocol.
 *
 */
public final
class FmzProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    public static final FmzProtocol INSTANCE = new FmzProtocol();

    public static
    BaseProtocol getInstance()
    {
        return INSTANCE;
    }

//------------------------------------------------------------------------------
// Constructors
//

    private
    FmzProtocol()
    {
        super(119, 15, 5, false);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.FMZ;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 128;
    }

    @Override
    public
    String getDescription()
    {
        return "FMZ";
    }

    @Override
    public
    String toString()
    {
        return "Fleischmann FMZ";
    }

}
