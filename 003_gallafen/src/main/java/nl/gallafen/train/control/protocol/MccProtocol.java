/*
 * Defines addressed MCC protocol definitions with max address 4095, bit width 8, a speed limit of
 * 63 and isFullRange false. Two shared constants cover addresses 15 and 30. forAddress returns
 * those constants for their addresses and builds a fresh instance for any other address.
 */
package nl.gallafen.train.control.protocol;

/**
 * MCC protocol definitions.
 *
 */
public final
class MccProtocol extends BaseProtocol
{

//------------------------------------------------------------------------------
// Constants
//

    public static final MccProtocol ADDRESS_15 = new MccProtocol(15);
    public static final MccProtocol ADDRESS_30 = new MccProtocol(30);

//------------------------------------------------------------------------------
// Factory methods
//

    public static
    MccProtocol forAddress(int address)
    {
        // Compares against the constants' own addresses, so forAddress(30) returns ADDRESS_30,
        // while forAddress(20) gives a new, unshared object.
        return address == ADDRESS_15.getAddress()
                ? ADDRESS_15
                : address == ADDRESS_30.getAddress()
                ? ADDRESS_30
                : new MccProtocol(address);
    }

    private
    MccProtocol(int address)
    {
        super(4095, address, 8, true);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.MCC;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 63;
    }

    @Override
    public
    String getDescription()
    {
        return "MCC (" + getAddress() + ")";
    }

    @Override
    public
    boolean isFullRange()
    {
        return false;
    }


}
