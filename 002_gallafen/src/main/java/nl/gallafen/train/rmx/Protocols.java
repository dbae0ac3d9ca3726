package nl.gallafen.train.rmx;

import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.ModeType;

/**
 * The RMX codes of the decoder protocols: which protocols the station drives, the mode code of a
 * vehicle in its database and the type of a programming request.
 */
public final class Protocols {

    /** The mode code of a Selectrix vehicle. */
    private static final int MODE_SELECTRIX = 2;

    /** The mode code of a Selectrix2 vehicle. */
    private static final int MODE_SELECTRIX2 = 7;

    /** The mode code of a DCC vehicle with 28 speed steps and a short address. */
    private static final int MODE_DCC_SHORT = 12;

    /** The mode code of a DCC vehicle with 28 speed steps and a long address. */
    private static final int MODE_DCC_LONG = 13;

    /**
     * The station drives Selectrix, Selectrix2 and DCC decoders only.
     *
     * @param protocol the protocol, may be null
     * @return <code>true</code> if the station drives decoders of the protocol
     */
    public static boolean isSupported(ProtocolType protocol) {
        return protocol != null && ProtocolHelper.needsControlPacket(protocol);
    }

    /**
     * @param mode the mode code a vehicle of the station's database carries
     * @return the mode, or <code>null</code> for a code the station does not define
     */
    public static ModeType toModeType(int mode) {
        final BaseProtocol protocol = ProtocolHelper.protocolForCode(mode);
        return protocol == null ? null : new ModeType(protocol.getType(), mode);
    }

    /**
     * @param mode the mode of a vehicle of the station's database
     * @return the decoder type the mode stands for, or <code>null</code> for a code the station
     *         does not define
     */
    public static DecoderType toDecoderType(ModeType mode) {
        return ProtocolHelper.protocolForCode(mode.getCode());
    }

    /**
     * The mode code a vehicle is stored with in the station's database. DCC has one code for a
     * short and one for a long address; a protocol the station does not drive gives 0.
     *
     * @param cfg the decoder configuration of the vehicle
     * @param shortAddress whether the vehicle has a short address
     * @return the mode code
     */
    public static int getMode(DecoderConfig cfg, boolean shortAddress) {
        final int mode;
        switch (cfg.getProtocol()) {
            case SELECTRIX:
                mode = MODE_SELECTRIX;
                break;
            case SELECTRIX2:
                mode = MODE_SELECTRIX2;
                break;
            case DCC:
                mode = shortAddress ? MODE_DCC_SHORT : MODE_DCC_LONG;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }

    /**
     * The encoded form of a vehicle's protocol and address kind, as the station reports it in an
     * address value: its mode code.
     *
     * @param cfg the decoder configuration of the vehicle
     * @param shortAddress whether the vehicle has a short address
     * @return the mode code
     */
    public static int encode(DecoderConfig cfg, boolean shortAddress) {
        return getMode(cfg, shortAddress);
    }

    /**
     * The type of a programming request: bit 0 for an explicit (non-zero) programming mode, bit 1
     * for a write on the main track, bit 2 for Selectrix2 and bit 3 for DCC.
     *
     * @param protocol the protocol of the decoder
     * @param busWrite whether the decoder is programmed on the main track
     * @param mode the programming mode
     * @return the request type
     */
    public static int getProgramType(ProtocolType protocol, boolean busWrite, int mode) {
        return ProtocolHelper.protocolFlags(protocol, mode != 0, busWrite);
    }

    /**
     * Only static functions
     */
    private Protocols() {
    }
}
