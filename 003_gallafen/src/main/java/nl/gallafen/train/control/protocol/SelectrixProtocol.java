/*
 * Defines Selectrix 1 protocols as four shared definitions, one per combination of the SUSI and AD
 * flags. All are addressed, with max address 111, address 31 and bit width 2. forFlags picks the
 * constant for a flag pair, so no further instances exist. The SUSI flag raises the repeat count
 * to 3, and the two flags together select the description; the speed limit is 5 and usable bits
 * are fixed at 8.
 */
package nl.gallafen.train.control.protocol;

/**
 * Selectrix 1 protocols, with a maximum address of 111.
 *
 */
public final
class SelectrixProtocol extends BaseProtocol
{
//------------------------------------------------------------------------------
// Constants
//

    /**
     * Basic Selectrix 1 protocol.
     */
    public static final SelectrixProtocol BASIC =
            new SelectrixProtocol(false, false);

    /**
     * Selectrix 1 protocol with AD.
     */
    public static final SelectrixProtocol AD =
            new SelectrixProtocol(false, true);

    /**
     * Selectrix 1 protocol with SUSI support.
     */
    public static final SelectrixProtocol SUSI =
            new SelectrixProtocol(true, false);

    /**
     * Selectrix 1 protocol with AD and SUSI support.
     */
    public static final SelectrixProtocol AD_SUSI =
            new SelectrixProtocol(true, true);

//------------------------------------------------------------------------------
// Factory methods
//

    public static final
    SelectrixProtocol forFlags(boolean susi, boolean ad)
    {
        // The parameters come as susi then ad, as in the constructor, so forFlags(false, true)
        // gives AD.
        SelectrixProtocol result;
        if (susi)
        {
            result = ad ? AD_SUSI : SUSI;
        }
        else
        {
            result = ad ? AD : BASIC;
        }

        return result;
    }

//------------------------------------------------------------------------------
// Properties
//

    private final boolean susi;
    private final boolean ad;

//------------------------------------------------------------------------------
// Constructors
//

    private
    SelectrixProtocol(boolean susi, boolean ad)
    {
        super(111, 31, 2, true);
        this.susi = susi;
        this.ad = ad;
    }

//------------------------------------------------------------------------------
// ProtocolDefinition methods
//

    @Override
    public
    ProtocolType getType()
    {
        return ProtocolType.SELECTRIX;
    }

    public
    boolean isSusi()
    {
        return susi;
    }

    public
    boolean isAd()
    {
        return ad;
    }

    @Override
    public
    int getUsableBits()
    {
        // Fixed at 8, ignoring the bit width of 2 and the skip mode that the base class would use.
        return 8;
    }

    @Override
    public
    int getRepeatCount()
    {
        return susi ? 3 : 1;
    }

    @Override
    public
    int getMaxSpeed()
    {
        return 5;
    }

    @Override
    public
    String getDescription()
    {
        // AD is checked first, so the AD_SUSI constant gets the description with both AD and SUSI.
        if (isAd())
        {
            return isSusi() ? "Selectrix AD (SUSI)" : "Selectrix AD";
        }
        else if (isSusi())
        {
            return "Selectrix (SUSI)";
        }
        else
        {
            return "Selectrix ";
        }

    }

}
