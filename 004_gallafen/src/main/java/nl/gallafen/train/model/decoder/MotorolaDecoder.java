package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.MotorolaVariant;
import nl.gallafen.train.model.protocol.Protocol;

/**
 * A Motorola decoder of the type the layout file names. Its steps and functions follow the type
 * as the Motorola protocol definitions have them: the old, delta and c80 decoders have 14 steps
 * and one function or none (delta), c90 14 steps and 5 functions, c90x and m27 27 steps, m28 28.
 */
public final class MotorolaDecoder implements DecoderSpec {

    private static final MotorolaDecoder[] DECODERS = new MotorolaDecoder[MotorolaVariant.values().length];

    static {
        for (MotorolaVariant type : MotorolaVariant.values()) {
            DECODERS[type.ordinal()] = new MotorolaDecoder(type);
        }
    }

    /**
     * The C90 decoder, taken where no other can be read.
     */
    public static final MotorolaDecoder DEFAULT = of(MotorolaVariant.C90);

    /**
     * The 28 step decoder (m28).
     */
    public static final MotorolaDecoder MM_28 = of(MotorolaVariant.M28);

    /**
     * The 27 step decoder (m27).
     */
    public static final MotorolaDecoder MM_27 = of(MotorolaVariant.M27);

    /**
     * The old decoder of few speed steps (14) and no function of its own.
     */
    public static final MotorolaDecoder SHORT = of(MotorolaVariant.OLD);

    /**
     * The standard decoder, the c90 one.
     */
    public static final MotorolaDecoder STANDARD = DEFAULT;

    /**
     * The Motorola I decoder: the old one of 14 steps.
     */
    public static final MotorolaDecoder MM1 = SHORT;

    /**
     * The Motorola II decoder of 14 steps: the c90 one.
     */
    public static final MotorolaDecoder MM2_14 = DEFAULT;

    /**
     * The Motorola II decoder of 27 steps.
     */
    public static final MotorolaDecoder MM2_27 = MM_27;

    /**
     * The Motorola II decoder of 28 steps.
     */
    public static final MotorolaDecoder MM2_28 = MM_28;

    /**
     * The Motorola II decoder: the c90 one of 14 steps.
     */
    public static final MotorolaDecoder MM2 = MM2_14;

    /**
     * The 27 step decoder of the c90x type.
     */
    public static final MotorolaDecoder MM1_27 = of(MotorolaVariant.C90X);

    /**
     * The Motorola II decoder of 27 steps, first mode: the m27 one.
     */
    public static final MotorolaDecoder MM2_27A = MM_27;

    /**
     * The Motorola II decoder of 27 steps, second mode: driven as the m27 one, but a decoder of
     * its own, so that the two modes are told apart.
     */
    public static final MotorolaDecoder MM2_27B = new MotorolaDecoder(MotorolaVariant.M27, "M27 B");

    /**
     * The Motorola II decoder of the fine step mode: driven as the m28 one, but a decoder of its
     * own, so that it is not taken for the 28 step one.
     */
    public static final MotorolaDecoder MM2_128 = new MotorolaDecoder(MotorolaVariant.M28, "M28 FINE");

    /**
     * A function decoder: driven as a c90 decoder (14 steps, 5 functions), but a decoder of its
     * own, so that it is not taken for the c90 one.
     */
    public static final MotorolaDecoder MM_FKT = new MotorolaDecoder(MotorolaVariant.C90, "FUNCTION");

    /**
     * @param type the decoder type
     * @return the decoder; the shared one of that type
     */
    public static MotorolaDecoder of(MotorolaVariant type) {
        if (type == null) {
            throw new IllegalArgumentException("type");
        }
        return DECODERS[type.ordinal()];
    }

    private final MotorolaVariant type;

    /**
     * The name the decoder type list shows after the protocol; a decoder of its own that is driven
     * as another type has a name of its own.
     */
    private final String mode;

    private MotorolaDecoder(MotorolaVariant type) {
        this(type, type != null ? type.name() : null);
    }

    private MotorolaDecoder(MotorolaVariant type, String mode) {
        if (type == null) {
            throw new IllegalArgumentException("type");
        }
        this.type = type;
        this.mode = mode;
    }

    /**
     * @return the decoder type, as the layout file writes it
     */
    public MotorolaVariant getType() {
        return type;
    }

    /**
     * @return whether this is one of the older decoders (old, delta, c80), which are not addressed
     */
    public boolean isLegacy() {
        switch (type) {
            case OLD:
            case DELTA:
            case C80:
                return true;
            default:
                return false;
        }
    }

    /**
     * @return whether this is the extended (m28) decoder, which is driven like an MFX decoder
     */
    public boolean isExtended() {
        return type == MotorolaVariant.M28;
    }

    @Override
    public Protocol getProtocol() {
        return Protocol.MOTOROLA;
    }

    @Override
    public int getSpeedSteps() {
        switch (type) {
            case C90X:
            case M27:
                return 27;
            case M28:
                return 28;
            default:
                return 14;
        }
    }

    @Override
    public int getSpeedStepsMode() {
        return 0;
    }

    @Override
    public int getFunctionOffset() {
        // A second address adds its four functions; the legacy formats have none.
        return isLegacy() ? 0 : 4;
    }

    @Override
    public int getFunctionCount() {
        switch (type) {
            case DELTA:
                return 0;
            case OLD:
            case C80:
                return 1;
            default:
                return 5;
        }
    }

    @Override
    public String toString() {
        return getProtocol().name() + " " + mode;
    }
}
