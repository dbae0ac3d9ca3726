/*
 * Defines the MFX protocol: addressed, with max address 65535, address 126, skip mode FIRST_LAST,
 * speeds up to 1024 and extended function support. The shared DEFAULT has bit width 128.
 * forBitWidth returns it for 128 and builds a new instance for any other width. The description is
 * the short MFX, while toString gives a longer display name.
 */
package nl.gallafen.train.control.protocol;

/**
 * The MFX protocol definition. Supports extended function commands.
 *
 */
public final
class MfxProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    public static final MfxProtocol DEFAULT = new MfxProtocol(128);

//------------------------------------------------------------------------------
// Factory methods
//

    public static
    MfxProtocol forBitWidth(int bitWidth)
    {
        // forBitWidth(64) yields a new object with bit width 64.
        return bitWidth == DEFAULT.getBitWidth() ? DEFAULT : new MfxProtocol(bitWidth);
    }

    private
    MfxProtocol(int bitWidth)
    {
        super(65535, 126, bitWidth, true);
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.MFX;
    }

    @Override
    public
    String getDescription()
    {
        return "MFX";
    }

    @Override
    public
    boolean supportsExtendedFunctions()
    {
        return true;
    }

    @Override
    public
    SkipPolicy getSkipMode()
    {
        return SkipPolicy.FIRST_LAST;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 1024;
    }

    @Override
    public
    String toString()
    {
        return "M\u00e4rklin MFX (126)";
    }
}
