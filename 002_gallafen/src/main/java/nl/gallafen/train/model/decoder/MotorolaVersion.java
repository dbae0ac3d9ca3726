package nl.gallafen.train.model.decoder;

import nl.gallafen.train.control.protocol.AnalogProtocol;
import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.FmzProtocol;
import nl.gallafen.train.control.protocol.GenericProtocol;
import nl.gallafen.train.control.protocol.MccProtocol;
import nl.gallafen.train.control.protocol.MfxProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.MultiProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;
import nl.gallafen.train.control.protocol.SkipPolicy;

import java.util.Objects;

/**
 * The decoder of a wagon: its protocol, whether it is told the direction, and whether it is an
 * old Motorola decoder.
 */
public final class MotorolaVersion implements DecoderConfig {

    /** No decoder. */
    public static final MotorolaVersion NONE = new MotorolaVersion(ProtocolType.NONE, false, false);

    /** An old Motorola decoder, which takes the whole function state in one message. */
    public static final MotorolaVersion MOTOROLA_OLD = new MotorolaVersion(ProtocolType.MOTOROLA, false, true);

    /** A Selectrix decoder, whose extra addresses each carry eight function bits. */
    public static final MotorolaVersion SELECTRIX = new MotorolaVersion(ProtocolType.SELECTRIX, false, false);

    private final ProtocolType protocol;
    private final boolean direction;
    private final boolean old;

    private MotorolaVersion(ProtocolType protocol, boolean direction, boolean old) {
        this.protocol = protocol;
        this.direction = direction;
        this.old = old;
    }

    /**
     * Gives the version for the given settings; the shared constants are returned where they fit.
     */
    public static MotorolaVersion create(ProtocolType protocol, boolean direction, boolean old) {
        final MotorolaVersion version = new MotorolaVersion(Objects.requireNonNull(protocol, "protocol"), direction, old);
        if (version.equals(NONE)) {
            return NONE;
        }
        if (version.equals(MOTOROLA_OLD)) {
            return MOTOROLA_OLD;
        }
        if (version.equals(SELECTRIX)) {
            return SELECTRIX;
        }
        return version;
    }

    /**
     * Whether decoder settings were given: false only for {@link #NONE}, the version of a vehicle
     * without a decoder.
     */
    public boolean isDefined() {
        return !equals(NONE);
    }

    /**
     * Whether no decoder settings were given, the opposite of {@link #isDefined()}.
     */
    public boolean isNone() {
        return equals(NONE);
    }

    /**
     * Whether the vehicle has a decoder to power: decoder settings were given.
     */
    public boolean isPowered() {
        return isDefined();
    }

    /**
     * Whether the decoder is a digital one, fed and addressed over the track: any protocol but
     * none and analog.
     */
    public boolean isElectrified() {
        return protocol != ProtocolType.NONE && protocol != ProtocolType.ANALOG;
    }

    @Override
    public ProtocolType getProtocol() {
        return protocol;
    }

    /**
     * The protocol definition of the decoder: the old Motorola variant for an old decoder, else
     * the default definition of its protocol.
     */
    private BaseProtocol getDefinition() {
        if (old) {
            return MotorolaProtocol.OLD_VARIANT;
        }
        switch (protocol) {
            case ANALOG:
                return AnalogProtocol.INSTANCE;
            case DCC:
                return DccProtocol.DEFAULT_28;
            case MOTOROLA:
                return MotorolaProtocol.DEFAULT;
            case SELECTRIX:
                return SelectrixProtocol.BASIC;
            case SELECTRIX2:
                return Selectrix2Protocol.DEFAULT;
            case MFX:
                return MfxProtocol.DEFAULT;
            case FMZ:
                return FmzProtocol.INSTANCE;
            case MCC:
                return MccProtocol.ADDRESS_30;
            case MULTI:
                return MultiProtocol.DEFAULT;
            default:
                return GenericProtocol.DEFAULT_INSTANCE;
        }
    }

    @Override
    public SkipPolicy getAddressMode() {
        return getDefinition().getSkipMode();
    }

    @Override
    public int getFunctionCount() {
        return getDefinition().getBitWidth();
    }

    @Override
    public int getUsableBits() {
        return getDefinition().getUsableBits();
    }

    @Override
    public int getSpeedSteps() {
        return getDefinition().getAddress();
    }

    @Override
    public int getMaxAddress() {
        return getDefinition().getMaxAddress();
    }

    @Override
    public boolean isSpecial() {
        return getDefinition().isSpecial();
    }

    @Override
    public boolean supportsExtendedFunctions() {
        return getDefinition().supportsExtendedFunctions();
    }

    public boolean hasDirection() {
        return direction;
    }

    public boolean isOld() {
        return old;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MotorolaVersion)) {
            return false;
        }
        final MotorolaVersion that = (MotorolaVersion) other;
        return protocol == that.protocol && direction == that.direction && old == that.old;
    }

    @Override
    public int hashCode() {
        return Objects.hash(protocol, direction, old);
    }

    /**
     * @return the name of the decoder type: its protocol, marked when the decoder is old or is
     *         told the direction
     */
    public String getTypeName() {
        return toString();
    }

    @Override
    public String toString() {
        return protocol + (old ? " (old)" : "") + (direction ? " (direction)" : "");
    }
}
