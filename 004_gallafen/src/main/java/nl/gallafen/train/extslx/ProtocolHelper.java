/*
 * Static conversions between decoder settings and Extended SLX bit fields: address words,
 * speed-step codes, protocol codes, speed bytes and direction bytes. Each switch keys on the
 * decoder's protocol or on the low four bits of a code. Cases that are not listed fall back to 0,
 * the default protocol or an empty list. The encode and decode pairs share their layouts: the
 * address sits shifted left by two, and speed uses 7 bits under a direction bit.
 */
package nl.gallafen.train.extslx;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.train.model.TrainDirection;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.DefaultProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;
import nl.gallafen.train.model.protocol.Protocol;
import nl.gallafen.train.model.decoder.Selectrix2Protocol;

public final class ProtocolHelper {
    public static final int WRITE_FLAG = 0x80;
    public static final int ADDRESS_MASK = 0xF;
    public static final int TYPE_SX1 = 1;
    public static final int TYPE_SX2 = 2;
    private ProtocolHelper() {
    }

    /**
     * Example for Selectrix 2: the word 6280 gives (6280 >>> 9) & 0x7F = 12 and (6280 >>> 2) &
     * 0x7F = 34, so the address is 1234.
     */
    public static int decodeAddress(DecoderSpec decoder, int addressWord) {
        int address;
        switch (decoder.getProtocol()) {
            case SELECTRIX2: {
                // Two 7-bit parts form the hundreds and the rest of the decimal address
                address = 100 * ((addressWord >>> 9) & 0x7F) + ((addressWord >>> 2) & 0x7F);
                break;
            }
            case DCC:
            case MOTOROLA: {
                // Keeps 14 bits, so the long-address flag in bit 0 and bit 1 are ignored; the
                // largest result is 16383.
                address = ((addressWord >>> 2) & 0x3FFF);
                break;
            }
            default: {
                address = 0;
                break;
            }
        }
        return address;
    }

    public static boolean isOdd(int value) {
        return (value & 0x1) != 0;
    }

    public static int encodeAddress(DecoderSpec decoder, int address) {
        int f;
        switch (decoder.getProtocol()) {
            case SELECTRIX2: {
                // Two 7-bit parts hold the hundreds and the rest of the decimal address
                f = (((address / 100) & 0x7F) << 9) | (((address % 100) & 0x7F) << 2);
                break;
            }
            case DCC:
            case MOTOROLA: {
                // Example: address 3 becomes 12; it becomes 13 when hasLongAddress sets bit 0.
                f = (address << 2) & 0xFFFF;
                if (ProtocolHelper.hasLongAddress(decoder))
                    f |= 0x1;
                break;
            }
            default: {
                f = 0;
                break;
            }
        }
        return f;
    }

    public static int getSpeedStepCode(DecoderSpec decoder, int steps, int complexDcc) {
        int code;
        switch (decoder.getProtocol()) {
            case MOTOROLA: {
                code = 2;
                break;
            }
            case DCC: {
                // Below the complexDcc threshold the result is 1 or 5, otherwise 3 or 7; 32 or
                // more decoder speed steps choose the higher value of each pair.
                if (steps < complexDcc) {
                    code = (decoder.getSpeedSteps() < 32) ? 1 : 5;
                } else {
                    code = (decoder.getSpeedSteps() < 32) ? 3 : 7;
                }
                break;
            }
            case SELECTRIX2: {
                code = 4;
                break;
            }
            default: {
                code = 0;
                break;
            }
        }
        return code;
    }

    public static DecoderSpec decodeProtocol(int code, boolean shortProtocol) {
        DecoderSpec protocol;
        // Reverses getSpeedStepCode: 1 or 3 give DCC, 5 or 7 give extended DCC, 2 gives Motorola
        // and 4 gives Selectrix 2, and shortProtocol picks the short variants.
        switch (code & 0xF) {
            case 0x01:
            case 0x03: {
                protocol = shortProtocol ? DccDecoder.SHORT : DccDecoder.STANDARD;
                break;
            }
            case 0x02: {
                protocol = shortProtocol ? MotorolaDecoder.SHORT : MotorolaDecoder.STANDARD;
                break;
            }
            case 0x05:
            case 0x07: {
                protocol = DccDecoder.EXTENDED;
                break;
            }
            case 0x04: {
                protocol = Selectrix2Protocol.DEFAULT;
                break;
            }
            default: {
                protocol = DefaultProtocol.getDefault();
                break;
            }
        }
        return protocol;
    }

    public static int encodeSpeed(DecoderSpec decoder, int speed, boolean emergency) {
        Protocol protocol = decoder.getProtocol();
        // A speed of zero or less encodes as 0x01 only when an emergency stop is asked for and the
        // protocol supports one.
        if (speed <= 0) {
            return (emergency && protocol.hasEmergencyStop()) ? 0x01 : 0x00;
        } else {
            int f;
            switch (protocol) {
                case DCC:
                case MOTOROLA: {
                    // Example: DCC speed 5 is sent as 6, and decodeSpeed turns 6 back into 5.
                    f = speed + 1;
                    break;
                }
                default: {
                    f = speed;
                    break;
                }
            }
            // Masking to 7 bits leaves bit 7 free for the direction bit from encodeDirection.
            return f & 0x7F;
        }
    }

    public static int decodeSpeed(DecoderSpec decoder, int rawSpeed) {
        rawSpeed &= 0x7F;
        int speed;
        switch (decoder.getProtocol()) {
            case MOTOROLA:
            case DCC: {
                // Raw values 0 and 1 both decode to speed 0, so an emergency stop cannot be told
                // apart after decoding.
                speed = (rawSpeed > 1) ? rawSpeed - 1 : 0;
                break;
            }
            default: {
                speed = rawSpeed;
                break;
            }
        }
        return speed;
    }

    public static int encodeDirection(TrainDirection direction) {
        // Bit 7 marks backward; decodeDirection reads the same bit from the raw speed byte.
        return direction.isBackward() ? 0x80 : 0x00;
    }

    public static TrainDirection decodeDirection(int rawSpeed) {
        return ((rawSpeed & 0x80) != 0) ? TrainDirection.BACKWARD : TrainDirection.FORWARD;
    }

    public static boolean hasLongAddress(DecoderSpec decoder) {
        boolean longAddress = false;
        // Only decoders with exactly 14 speed steps can have a long address, and only for DCC or
        // extended Motorola.
        if (decoder.getSpeedSteps() == 14) {
            Protocol protocol = decoder.getProtocol();
            // The cast relies on any decoder that reports MOTOROLA being a MotorolaDecoder.
            if ((protocol == Protocol.DCC) || ((protocol == Protocol.MOTOROLA) && ((MotorolaDecoder) decoder).isExtended())) {
                longAddress = true;
            }
        }
        return longAddress;
    }

    public static ImmutableList decodeProtocols(int code) {
        ImmutableList protocols;
        // Only the low four bits count; codes such as 1, 3, 8 to 10 and 12 to 15 give an empty
        // list.
        switch (code & 0xF) {
            case 0x00: {
                protocols = ImmutableList.of(Protocol.SELECTRIX);
                break;
            }
            case 0x02: {
                protocols = ImmutableList.ofArray(new Protocol[]{Protocol.SELECTRIX, Protocol.SELECTRIX2});
                break;
            }
            case 0x04: {
                protocols = ImmutableList.ofArray(new Protocol[]{Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.DCC});
                break;
            }
            case 0x05: {
                protocols = ImmutableList.ofArray(new Protocol[]{Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.MOTOROLA});
                break;
            }
            case 0x06: {
                protocols = ImmutableList.of(Protocol.DCC);
                break;
            }
            case 0x07: {
                protocols = ImmutableList.of(Protocol.MOTOROLA);
                break;
            }
            case 0x0B: {
                // 0x0B is the only code that lists all four protocols.
                protocols = ImmutableList.ofArray(new Protocol[]{Protocol.SELECTRIX, Protocol.SELECTRIX2, Protocol.DCC, Protocol.MOTOROLA});
                break;
            }
            default: {
                protocols = ImmutableList.empty();
                break;
            }
        }
        return protocols;
    }

    public static void appendProtocols(StringBuilder b, Collection<Protocol> protocols) {
        boolean first = true;
        for (Protocol protocol : protocols) {
            if (first) {
                first = false;
            } else {
                // The separator comes before every entry except the first; for example, SELECTRIX
                // and SELECTRIX2 give "SX1 + SX2".
                b.append(" + ");
            }

            // A protocol outside these four cases adds nothing, but the separator before it is
            // still appended.
            switch (protocol) {
                case DCC:
                    b.append("DCC");
                    break;
                case MOTOROLA:
                    b.append("MM");
                    break;
                case SELECTRIX:
                    b.append("SX1");
                    break;
                case SELECTRIX2:
                    b.append("SX2");
                    break;
            }
        }
    }
}
