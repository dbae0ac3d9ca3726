/*
 * Maps between the control layer's decoder protocols and the numeric protocol codes and flag bits
 * used in RMX messages. For DCC, Selectrix and Selectrix2, protocolForCode maps a code from
 * messageCode back to a protocol of the same kind. The alternate and normal DCC codes of a range
 * share one entry.
 */
package nl.gallafen.train.rmx;

import nl.gallafen.train.control.protocol.BaseProtocol;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.Protocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.control.protocol.Selectrix2Protocol;
import nl.gallafen.train.control.protocol.SelectrixProtocol;

public final class ProtocolHelper {
   
    /**
     * True for DCC, Selectrix and Selectrix2; every other protocol type gives false.
     */
    public static boolean needsControlPacket(final ProtocolType type) {
        return type.isDcc() || type.isSelectrix() || type.isSelectrix2();
    }

    public static BaseProtocol protocolForCode(final int code) {
        final BaseProtocol p;

        switch(code) {
            case 2 -> p = SelectrixProtocol.BASIC;
            case 3 -> p = SelectrixProtocol.AD;
            case 5 -> p = SelectrixProtocol.SUSI;
            case 6 -> p = SelectrixProtocol.AD_SUSI;
            case 7 -> p = Selectrix2Protocol.DEFAULT;
            case 9, 10 -> p = DccProtocol.ADDRESS_14;
            case 12, 13 -> p = DccProtocol.ADDRESS_28;
            case 15, 16 -> p = DccProtocol.ADDRESS_126;
            case 17 -> p = Selectrix2Protocol.ADDRESS_31;
            // Unlisted codes give null, including the 0 that messageCode returns for other
            // protocol types.
            default -> p = null;
        }
        return p;
    }

    /**
     * The alternate flag picks between the two codes of each DCC address range; Selectrix and
     * Selectrix2 ignore it.
     */
    public static int messageCode(final Protocol protocol, final boolean alternate) {
        final int code;

        switch(protocol.getType()) {
            case DCC -> {
                final int address = protocol.getAddress();
                if (address == 14) {
                    code = alternate ? 9 : 10;
                } else if (address == 126) {
                    code = alternate ? 15 : 16;
                } else {
                    // Any DCC address other than 14 or 126, for example 28, lands here: 12 when
                    // alternate, else 13.
                    code = alternate ? 12 : 13;
                }
            }
            case SELECTRIX -> {
                if (protocol instanceof SelectrixProtocol p) {
                    if (p.isSusi()) {
                        code = p.isAd() ? 6 : 5;
                    } else {
                        code = p.isAd() ? 3 : 2;
                    }
                } else {
                    // A Selectrix protocol that is not a SelectrixProtocol instance is treated as
                    // basic, code 2.
                    code = 2;
                }
            }
            case SELECTRIX2 -> code = protocol.getAddress() == 31 ? 17 : 7;
            default -> code = 0;
        }
        return code;
    }

    /**
     * Sets 0x01 for explicit and 0x02 for addressed, then adds 0x04 for Selectrix2 or 0x08 for
     * DCC. For example, an explicit, unaddressed DCC type gives 0x09.
     */
    public static int protocolFlags(final ProtocolType type, final boolean explicit, final boolean addressed) {
        int flags = 0;
        if (explicit) {
            flags |= 0x01;
        }
        if (addressed) {
            flags |= 0x02;
        }
        if (type.isSelectrix2()) {
            flags |= 0x04;
        } else if (type.isDcc()) {
            flags |= 0x08;
        }
        return flags;
    }

    /**
     * The protocol code a loco event of the station carries for a decoder of the protocol, with
     * code the RMX code of its slot. Protocols that need no control packet report no events, so
     * they give 0.
     */
    public static int eventCode(final Protocol protocol, final int code) {
        return needsControlPacket(protocol.getType()) ? code : 0;
    }

    /**
     * Only static functions
     */
    private ProtocolHelper() {
    }
}
