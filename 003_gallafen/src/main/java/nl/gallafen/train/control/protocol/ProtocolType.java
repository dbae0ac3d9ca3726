package nl.gallafen.train.control.protocol;

import nl.gallafen.train.model.decoder.DecoderAddress;
import nl.gallafen.util.Messages;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * A key for identifying a Protocol type, so that it can be differentiated
 * without dealing with the concrete protocol definitions
 *
 */
public enum ProtocolType implements NamedOrdinal, ProtocolTraits, DecoderAddress
{
    NONE(-1, "-"),
    ANALOG(0, Messages.getMessage("protocol.analog")),
    /**
     * Codes are not in declaration order: SELECTRIX is 1 and DCC is 3.
     */
    DCC(3, "DCC"),
    MOTOROLA(4, "Motorola"),
    SELECTRIX(1, "Selectrix"),
    SELECTRIX2(2, "Selectrix2"),
    MFX(5, "MFX"),
    FMZ(6, "FMZ"),
    MCC(7, "MCC"),
    MULTI(8, "MULTI");

    /**
     * NONE is left out, so its code -1 is never found and unknown codes map to NONE through the
     * default.
     */
    private static final OrdinalMap<ProtocolType> lookup
            = OrdinalMap.of(new ProtocolType[]{ANALOG,
            SELECTRIX,
            SELECTRIX2,
            DCC,
            MOTOROLA,
            MFX,
            FMZ,
            MCC,
            MULTI});

    private final int code;
    private final String label;

    private
    ProtocolType(int code, String label)
    {
        this.code = code;
        this.label = label;
    }

    @Override
    public
    int getOrdinal()
    {
        return code;
    }

    public
    String getLabel()
    {
        return label;
    }

    @Override
    public
    boolean isExplicit()
    {
        return this != NONE;
    }

    @Override
    public
    boolean isAnalog()
    {
        return this == ANALOG;
    }

    @Override
    public
    boolean isMotorola()
    {
        return this == MOTOROLA;
    }

    /**
     * Whether old Motorola decoders are driven with this protocol. They have no protocol of their
     * own: an old decoder is a Motorola one marked old in its decoder settings.
     */
    public
    boolean isLegacyMotorola()
    {
        return this == MOTOROLA;
    }

    @Override
    public
    boolean isDcc()
    {
        return this == DCC;
    }

    @Override
    public
    boolean isSelectrix()
    {
        return this == SELECTRIX;
    }

    public
    boolean isSelectrix2()
    {
        return this == SELECTRIX2;
    }

    /**
     * Whether this is one of the Selectrix protocols, SX1 or SX2.
     */
    public
    boolean isSelectrixBased()
    {
        return this == SELECTRIX || this == SELECTRIX2;
    }

    /**
     * True for the first-generation digital formats that the advanced ones extend (DCC,
     * Motorola, Selectrix).
     */
    public
    boolean isBasic()
    {
        return this == DCC || this == MOTOROLA || this == SELECTRIX;
    }

    /**
     * True for the second-generation formats that extend a base protocol (Selectrix 2, MFX).
     */
    public
    boolean isAdvanced()
    {
        return this == SELECTRIX2 || this == MFX;
    }

    @Override
    public
    boolean isMfx()
    {
        return this == MFX;
    }

    /**
     * Whether decoders of this protocol carry a unique id (mfx decoders do).
     */
    public
    boolean supportsUid()
    {
        return isMfx();
    }

    public
    boolean isMcc()
    {
        return this == MCC;
    }

    /**
     * Whether decoders of this protocol take a kickstart value (0 to 63, the MCC speed range).
     */
    public
    boolean supportsKickstart()
    {
        return isMcc();
    }

    /**
     * Whether the interface knows a vehicle of this protocol by a pseudo address instead of its
     * decoder address; as {@link #supportsKickstart()}, these decoders take a kickstart too.
     */
    public
    boolean usesPseudoAddress()
    {
        return supportsKickstart();
    }

    /**
     * Whether decoders of this protocol take short addresses as well as long ones (DCC does).
     */
    public
    boolean supportsShortAddresses()
    {
        return isDcc();
    }

    /**
     * Whether a vehicle of this protocol may lack an address: a decoder with a unique id is found
     * by that id and gets its address from the station.
     */
    public
    boolean allowsMissingAddress()
    {
        return supportsUid();
    }

    /**
     * Whether a decoder of this protocol has no address (an analog loc).
     */
    public
    boolean isAddressless()
    {
        return this == ANALOG;
    }

    public
    boolean isMulti()
    {
        return this == MULTI;
    }

    /**
     * Whether vehicles can be driven in this protocol: a multi-protocol decoder has to be set to
     * one of its protocols first.
     */
    public
    boolean isSupported()
    {
        return isExplicit() && !isMulti();
    }

    /**
     * Whether a stop in reverse has a speed value of its own: DCC and Motorola speed values run one
     * above the step, which leaves 1 free for it.
     */
    public
    boolean hasReverseStop()
    {
        return this == DCC || this == MOTOROLA;
    }

    @Override
    public
    String toString()
    {
        return label;
    }

    public
    ProtocolType fromCode(int code)
    {
        // An instance method, yet the result depends only on the code.
        return lookup.getOrDefault(code, NONE);
    }

    @Override
    public Ordinal withOrdinal(int code)
    {
        return fromCode(code);
    }
}
