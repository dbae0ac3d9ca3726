/*
 * Enumerates the decoder protocols a vehicle can be set to, each with a numeric code and a display
 * label, and answers trait questions by comparing identity with one constant. A lookup table built
 * from all values maps codes back to constants, and unknown codes fall back to DEFAULT. This
 * happens through the static fromCode and through the instance methods resolveCode and
 * withOrdinal. DEFAULT and ANALOG take their labels from the message bundle, while the others use
 * fixed text.
 */
package nl.gallafen.train.control.protocol;

import nl.gallafen.util.ImmutableSet;
import nl.gallafen.util.Messages;
import nl.gallafen.util.NamedOrdinal;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.OrdinalMap;

/**
 * An enumeration of decoder protocols.
 *
 */
public enum DecoderProtocol implements NamedOrdinal, ProtocolTraits
{
    DEFAULT(0, Messages.getMessage("protocol.default")),
    ANALOG(1, Messages.getMessage("protocol.analog")),
    DCC(2, "DCC"),
    MOTOROLA(3, "Motorola"),
    SELECTRIX(4, "Selectrix"),
    FMZ(5, "FMZ"),
    BUS(6, "Bus");

    /**
     * Built once from values(), keyed by each constant's code.
     */
    private static final OrdinalMap<DecoderProtocol> lookup
            = OrdinalMap.of(DecoderProtocol.values());

    public static
    ImmutableSet<DecoderProtocol> getAll()
    {
        return lookup.getValueSet();
    }

    public static
    DecoderProtocol fromCode(int code)
    {
        // An unmatched code, such as 7, resolves to DEFAULT.
        return lookup.getOrDefault(code, DEFAULT);
    }

    private final int code;
    private final String label;

    private
    DecoderProtocol(int code, String label)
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
        // Every protocol except DEFAULT counts as explicit, so ANALOG is explicit too.
        return this != DEFAULT;
    }

    public
    boolean isDefault()
    {
        return this == DEFAULT;
    }

    @Override
    public
    boolean isAnalog()
    {
        return this == ANALOG;
    }

    public
    boolean isBus()
    {
        return this == BUS;
    }

    /**
     * Whether an accessory of this protocol reports its state back, so a switch command is
     * confirmed by a feedback message: the bus accessories.
     */
    public
    boolean isNotifying()
    {
        return this == BUS;
    }

    @Override
    public
    boolean isMotorola()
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

    @Override
    public
    boolean isMfx()
    {
        // No constant here stands for MFX, so this is false for all of them.
        return false;
    }

    @Override
    public
    String toString()
    {
        return label;
    }

    /**
     * The receiving constant plays no part; the code is resolved the same way as in fromCode.
     */
    public
    DecoderProtocol resolveCode(int code)
    {
        return DecoderProtocol.fromCode(code);
    }

    @Override
    public
    Ordinal withOrdinal(int code)
    {
        return resolveCode(code);
    }

}
