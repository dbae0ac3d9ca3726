package nl.gallafen.train.xpressnet;

import nl.gallafen.train.model.Function;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SparseList;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;

/**
 * XpressNet byte encoding and decoding helpers for locomotive types, decoder
 * protocols, names and functions, without any transport or connection logic.
 */
public final class Codec {

    private Codec() {
    }

    /**
     * Decodes a locomotive type byte.
     *
     * @param typeByte an 8-bit locomotive type code
     * @return the corresponding {@link LocomotiveType}, or {@code null} when the type is unrecognized
     */
    public static LocomotiveType decodeLocoType(int typeByte) {
        int value;
        // A type byte whose high nibble is 0x40 carries the real type in its low nibble, which is
        // moved up; e.g. 0x42 becomes 0x20 (DIESEL), while 0x40 becomes 0x00 and so decodes to
        // null.
        if ((typeByte & 0xf0) == 0x40) {
            value = (typeByte << 4) & 0xf0;
        } else {
            value = typeByte & 0xf0;
        }

        // Only the high nibble decides the type, so 0x2F decodes as DIESEL just like 0x20.
        return switch (value) {
            case 0x10 -> LocomotiveType.STEAM;
            case 0x20 -> LocomotiveType.DIESEL;
            case 0x30 -> LocomotiveType.ELECTRIC;
            case 0x40, 0x80 -> LocomotiveType.MISC;
            default -> null;
        };
    }

    /**
     * Encodes a locomotive type to its type byte.
     *
     * @param type the locomotive type to encode
     * @return an 8-bit locomotive type code
     */
    public static int encodeLocoType(LocomotiveType type) {
        return switch (type) {
            case STEAM -> 0x10;
            case DIESEL -> 0x20;
            case ELECTRIC -> 0x30;
            // MISC and any other type encode as 0x80, which decodes back to MISC through the 0x80
            // case above, since a plain 0x40 byte decodes to null.
            default -> 0x80;
        };
    }

    /**
     * Decodes a decoder protocol byte.
     *
     * @param protocolByte an 8-bit protocol code
     * @return the corresponding {@link DecoderSpec}, or {@code null} when the protocol is unrecognized
     */
    public static DecoderSpec decodeProtocol(int protocolByte) {
        return switch (protocolByte) {
            case 0x08 -> DccDecoder.STEPS_14;
            case 0x09 -> DccDecoder.STEPS_27;
            case 0x0a -> DccDecoder.STEPS_28;
            case 0x0c -> DccDecoder.STEPS_128;
            case 0x18 -> MotorolaDecoder.MM1;
            // Several bytes map to the same Motorola spec, so decoding then encoding normalizes
            // them to the 0x2_ form.
            case 0x28, 0x38, 0x48 -> MotorolaDecoder.MM2_14;
            case 0x29, 0x39, 0x49 -> MotorolaDecoder.MM2_27;
            case 0x2a, 0x3a, 0x4a -> MotorolaDecoder.MM2_28;
            case 0x8c -> MfxProtocol.MFX;
            default -> null;
        };
    }

    /**
     * Encodes a decoder protocol to its protocol byte.
     *
     * @param protocol the decoder protocol to encode
     * @return an 8-bit protocol code
     */
    public static int encodeProtocol(DecoderSpec protocol) {
        // Specs are matched by identity against the known constants; an unlisted DCC spec falls
        // back to 0x08 and an unlisted Motorola spec to 0x18.
        return switch (protocol.getProtocol()) {
            case DCC -> {
                if (protocol == DccDecoder.STEPS_128)
                    yield 0x0c;
                else if (protocol == DccDecoder.STEPS_28)
                    yield 0x0a;
                else if (protocol == DccDecoder.STEPS_27)
                    yield 0x09;
                yield 0x08;
            }
            case MOTOROLA -> {
                if (protocol == MotorolaDecoder.MM2_14)
                    yield 0x28;
                else if (protocol == MotorolaDecoder.MM2_27)
                    yield 0x29;
                else if (protocol == MotorolaDecoder.MM2_28)
                    yield 0x2a;
                yield 0x18;
            }
            case MFX -> 0x8c;
            // Any other protocol encodes as 0, which decodeProtocol maps to null.
            default -> 0;
        };
    }

    /**
     * Reads a space-padded string from a byte buffer, stripping trailing spaces.
     */
    public static String readTrimmedString(byte[] bytes, int offset, int length) {
        // Only trailing spaces are stripped, leading ones are kept; an all-space field decodes
        // from zero bytes.
        int end = length;
        while (end > 0 && bytes[offset + end - 1] == ' ')
            end--;

        return StringEncoding.getInstance().decode(bytes, offset, end);
    }

    /**
     * Length of the space-padded string buffer.
     */
    private static final int MAX_STRING_LENGTH = 20;

    /**
     * Writes a string into a 20-byte, space-padded buffer.
     */
    public static byte[] writePaddedString(String str) {
        byte[] buf = new byte[MAX_STRING_LENGTH];

        // The encoder is given at most 20 bytes, so a longer string is cut short, and the rest of
        // the buffer is filled with spaces, never with zeros.
        int bytes = StringEncoding.getInstance().encode(str, buf, 0, MAX_STRING_LENGTH);
        for (int i = bytes; i < MAX_STRING_LENGTH; i++) {
            buf[i] = ' ';
        }
        return buf;
    }

    /**
     * Returns the canonical function name for an extended function code.
     *
     * @param code extended function code
     * @return the function name, {@code null} for code 0, or empty string when unmapped
     */
    public static String functionName(int code) {
        // Both 0xcc and 0xe0 yield "sound.whistle", but functionCode maps that name back only to
        // 0xcc.
        return switch (code) {
            case 0x00 -> null;
            case 0x10 -> "light";
            case 0x14 -> "light.interior";
            case 0x18 -> "light.driving.wheel";
            case 0x20 -> "smoke";
            case 0x24 -> "telex";
            case 0x31 -> "slow";
            case 0x32 -> "direct";
            case 0x40 -> "sound.engine";
            case 0x44 -> "sound.pump";
            case 0x0c -> "light.head";
            case 0x0d -> "light.head.front";
            case 0x0e -> "light.head.rear";
            case 0x08 -> "light.cabin";
            case 0x09 -> "light.cabin.front";
            case 0x0a -> "light.cabin.rear";
            case 0x25 -> "telex.front";
            case 0x26 -> "telex.rear";
            case 0x2c -> "pantograph";
            case 0x04 -> "light.front";
            case 0x1c -> "light.flashing";
            case 0xc8 -> "sound.horn";
            case 0xd0 -> "sound.announce.station";
            case 0xd8 -> "sound.bell";
            case 0xd4 -> "sound.generator";
            case 0x5c -> "sound.coal";
            case 0xcc -> "sound.whistle";
            case 0xe0 -> "sound.whistle";
            default -> "";
        };
    }

    /**
     * Maps a {@link Function} to its corresponding extended function code.
     *
     * @param f the function to convert
     * @return the extended function code byte
     */
    public static byte functionCode(Function f) {
        // A null function encodes as 0, while a function with a missing or empty name encodes as
        // 0x01, which functionName does not map and so decodes as "".
        if (f == null)
            return 0;

        String name = f.getName();
        if (name == null || name.length() == 0)
            return 0x01;

        // Checks run from most to least specific; "light.front" must be tested before the
        // "light.head" and "light.cabin" prefixes, and any other "light..." name falls back to
        // plain light, 0x10.
        if (name.startsWith("light")) {
            if (name.equals("light.front"))
                return 0x04;
            if (name.startsWith("light.head")) {
                if (name.endsWith(".front"))
                    return 0x0d;
                if (name.endsWith(".rear"))
                    return 0x0e;
                return 0x0c;
            }
            if (name.equals("light.interior"))
                return 0x14;
            if (name.equals("light.driving.wheel"))
                return 0x18;
            if (name.startsWith("light.cabin")) {
                if (name.endsWith(".front"))
                    return 0x09;
                if (name.endsWith(".rear"))
                    return 0x0a;
                return 0x08;
            }
            if (name.startsWith("light.flashing"))
                return 0x1c;
            return 0x10;
        }
        if (name.startsWith("sound")) {
            if (name.equals("sound.engine"))
                return 0x40;
            if (name.equals("sound.pump"))
                return 0x44;
            if (name.equals("sound.coal"))
                return 0x5c;
            // Codes of 0x80 and above are cast to byte, so they become negative; callers should
            // mask with 0xff when reading them back.
            if (name.equals("sound.horn"))
                return (byte)0xc8;
            if (name.equals("sound.whistle"))
                return (byte)0xcc;
            if (name.startsWith("sound.announce.station"))
                return (byte)0xd0;
            if (name.equals("sound.generator"))
                return (byte)0xd4;
            if (name.equals("sound.bell"))
                return (byte)0xd8;
            return 0x01;
        }
        if (name.equals("direct"))
            return 0x32;
        if (name.startsWith("telex")) {
            if (name.endsWith(".front"))
                return 0x25;
            if (name.endsWith(".rear"))
                return 0x26;
            return 0x24;
        }
        if (name.startsWith("pantograph"))
            return 0x2c;
        if (name.equals("slow"))
            return 0x31;
        if (name.equals("smoke"))
            return 0x20;
        return 0x01;
    }

    /**
     * Packs the low five bits of an address together with a group number.
     *
     * @param addr  address; bits 0-3 go to bits 1-4, bit 4 goes to bit 0
     * @param group group number, shifted to bit 5 and up
     * @return encoded address value
     */
    public static int packAddress(int addr, int group) {
        // For example addr 0x13 with group 2 gives 0x40 | 0x06 | 1 = 0x47. Address bits above bit
        // 4 are dropped.
        int addrByte = group << 5 | (addr & 0x0f) << 1;
        if ((addr & 0x10) != 0)
            addrByte |= 1;
        return addrByte;
    }

    /**
     * Computes the 32-bit momentary-function bitmask from a sparse function list.
     *
     * @param after ordered list of functions (at most 32 are used)
     * @return bitmask where bit {@code n} is set if function {@code n} is momentary
     */
    public static int functionBitmask(SparseList after) {
        int bitmask = 0;

        // Only indices up to the last used one are read, capped at 32 so that 1 << i cannot pass
        // bit 31.
        int lastUsed = after.lastIndex() + 1;
        if (lastUsed > 32)
            lastUsed = 32;

        for (int i = 0; i < lastUsed; i++) {
            Function f = after.get(i);
            if ((f != null) && f.isMomentary())
                bitmask |= 1 << i;
        }

        return bitmask;
    }

    /**
     * Maps each function in the sparse list to its extended function code.
     *
     * @param after ordered list of functions (at most 16 are used)
     * @return byte array of extended function codes
     */
    public static byte[] functionCodes(SparseList after) {
        // The array always has 16 entries; slots past the last function, or for functions never
        // set, stay 0, the same code as a null function.
        byte[] list = new byte[16];

        int lastUsed = after.lastIndex() + 1;
        if (lastUsed > 16)
            lastUsed = 16;
        for (int i = 0; i < lastUsed; i++)
            list[i] = functionCode(after.get(i));

        return list;
    }
}
