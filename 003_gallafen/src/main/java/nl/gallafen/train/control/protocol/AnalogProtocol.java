/*
 * Defines the analog protocol as one shared, unaddressed instance with max address 0, address 63
 * and bit width 1. It reports type ANALOG, takes its description from that type's label, repeats
 * no messages and allows speeds up to 32.
 */
package nl.gallafen.train.control.protocol;

/**
 * The analog protocol; a single shared instance.
 *
 */
public final
class AnalogProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    public static final BaseProtocol INSTANCE = new AnalogProtocol(63, 1);

    /**
     * Returns the shared instance whatever address and bit width are passed.
     */
    public static
    BaseProtocol getInstance(int address, int bitWidth)
    {
        return INSTANCE;
    }

//------------------------------------------------------------------------------
// Constructors
//

    private
    AnalogProtocol(int address, int bitWidth)
    {
        super(0, address, bitWidth, false);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    String getDescription()
    {
        return getType().getLabel();
    }

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.ANALOG;
    }

    @Override
    public
    int getRepeatCount()
    {
        return 0;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 32;
    }

}
