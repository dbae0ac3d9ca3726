/*
 * Translates between the byte codes of a decoder data format and the model's types: locomotive
 * type codes, protocol codes with decoder formats and decoder types, function codes with channel
 * names, and fixed 20-byte name sections padded with spaces. Several methods come in read and
 * write pairs. Some mappings are many-to-one, so a round trip can change a code: 0x38 is read as
 * MM2_14 and written back as 0x28. Every method is static and keeps no state.
 */
package nl.gallafen.train.decoder;

import nl.gallafen.train.model.Channel;
import nl.gallafen.train.model.Placement;
import nl.gallafen.train.model.LocomotiveType;
import nl.gallafen.train.model.SparseTable;
import nl.gallafen.train.control.protocol.DccProtocol;
import nl.gallafen.train.control.protocol.MotorolaProtocol;
import nl.gallafen.train.control.protocol.ProtocolType;
import nl.gallafen.train.model.decoder.DccDecoder;
import nl.gallafen.train.model.decoder.DecoderConfig;
import nl.gallafen.train.model.decoder.DecoderType;
import nl.gallafen.train.model.decoder.DecoderSpec;
import nl.gallafen.train.model.decoder.MfxProtocol;
import nl.gallafen.train.model.decoder.MotorolaDecoder;

/** Shared utility methods for decoder controllers. */
public final class DecoderUtil {

    private DecoderUtil() {
    }

    /** Returns the locomotive type associated with the given type code. */
    public static LocomotiveType toLocoType(int typeCode) {
        int code = typeCode;
        // A code whose high nibble is 4 carries the type in its low nibble, which is shifted up
        // into the high nibble; any other code keeps only its high nibble. For example, 0x42
        // becomes 0x20 (DIESEL), 0x48 becomes 0x80 (MISC) and 0x25 becomes 0x20 (DIESEL); bits
        // above the low byte are dropped either way.
        if ((code & 0xF0) == 0x40 && (code & 0x0F) != 0) {
            code = (code << 4) & 0xF0;
        } else {
            code &= 0xF0;
        }
        // Any resulting nibble without a case leaves the result null, such as 0x50, or 0x4F, which
        // shifts to 0xF0.
        LocomotiveType locoType = null;
        switch (code) {
            case 0x10:
                locoType = LocomotiveType.STEAM;
                break;
            case 0x20:
                locoType = LocomotiveType.DIESEL;
                break;
            case 0x30:
                locoType = LocomotiveType.ELECTRIC;
                break;
            case 0x80:
            // Reached by 0x40 itself, or when the low nibble of a 0x4x code is 4, as in 0x44.
            case 0x40:
                locoType = LocomotiveType.MISC;
                break;
        }
        return locoType;
    }

    /** Returns the type code associated with the given locomotive type. */
    public static int toTypeCode(LocomotiveType locoType) {
        int typeCode;
        // STEAM, DIESEL and ELECTRIC get their own codes; every other type, MISC included, is
        // written as 0x40, which toLocoType reads back as MISC. A null type makes the enum switch
        // throw NullPointerException.
        switch (locoType) {
            case STEAM:
                typeCode = 0x10;
                break;
            case DIESEL:
                typeCode = 0x20;
                break;
            case ELECTRIC:
                typeCode = 0x30;
                break;
            default:
                typeCode = 0x40;
                break;
        }
        return typeCode;
    }

    /** Returns the decoder type associated with the given protocol code. */
    public static DecoderSpec toProtocol(int protocolCode) {
        DecoderSpec result = null;
        // A code without a case, 0x00 among them, returns null, so callers must check the result.
        // Each MM2 format accepts three codes that differ only in the high nibble (0x28, 0x38 and
        // 0x48 all give MM2_14), while protocolCode writes only the 0x2x form.
        switch (protocolCode) {
            case 0x08:
                result = DccDecoder.STEPS_14;
                break;
            case 0x09:
                result = DccDecoder.STEPS_27;
                break;
            case 0x0A:
                result = DccDecoder.STEPS_28;
                break;
            case 0x0C:
                result = DccDecoder.STEPS_128;
                break;

            case 0x18:
                result = MotorolaDecoder.MM1;
                break;
            case 0x28:
            case 0x38:
            case 0x48:
                result = MotorolaDecoder.MM2_14;
                break;
            case 0x29:
            case 0x39:
            case 0x49:
                result = MotorolaDecoder.MM2_27;
                break;
            case 0x2A:
            case 0x3A:
            case 0x4A:
                result = MotorolaDecoder.MM2_28;
                break;

            case 0x8C:
                result = MfxProtocol.INSTANCE;
                break;
        }
        return result;
    }

    /** Returns the protocol code associated with the given decoder format. */
    public static int protocolCode(DecoderSpec decoderConfig) {
        int result;
        // The formats are compared by identity, so only the listed constants get their own codes.
        // DCC_128 shares 0x0C with STEPS_128, any other DCC format falls to 0x08, and any other
        // Motorola format, MM1 included, falls to 0x18.
        switch (decoderConfig.getProtocol()) {
            case DCC:
                if (decoderConfig == DccDecoder.STEPS_128 || decoderConfig == DccDecoder.DCC_128) {
                    result = 0x0C;
                } else if (decoderConfig == DccDecoder.STEPS_28) {
                    result = 0x0A;
                } else if (decoderConfig == DccDecoder.STEPS_27) {
                    result = 0x09;
                } else {
                    result = 0x08;
                }
                break;
            case MOTOROLA:
                if (decoderConfig == MotorolaDecoder.MM2_14) {
                    result = 0x28;
                } else if (decoderConfig == MotorolaDecoder.MM2_27) {
                    result = 0x29;
                } else if (decoderConfig == MotorolaDecoder.MM2_28) {
                    result = 0x2A;
                } else {
                    result = 0x18;
                }
                break;
            case MFX:
                result = 0x8C;
                break;
            // A protocol other than DCC, MOTOROLA or MFX gives 0x00, which toProtocol maps to no
            // format.
            default:
                result = 0x00;
        }
        return result;
    }

    /**
     * Returns the protocol code of a decoder configuration, by its protocol and speed steps: the
     * code {@link #protocolCode(DecoderSpec)} gives the decoder format with those steps.
     */
    public static int protocolCode(DecoderConfig config) {
        int result;
        // The code is chosen by step count rather than identity: DCC with 126 or more steps, such
        // as 128, gives 0x0C, and any count other than 27 or 28 below that gives 0x08.
        int steps = config.getSpeedSteps();
        switch (config.getProtocol()) {
            case DCC:
                if (steps >= 126) {
                    result = 0x0C;
                } else if (steps == 28) {
                    result = 0x0A;
                } else if (steps == 27) {
                    result = 0x09;
                } else {
                    result = 0x08;
                }
                break;
            // Motorola configurations yield only the MM2 codes: a step count other than 27 or 28,
            // such as 14, gives 0x28, and 0x18 is not produced here.
            case MOTOROLA:
                if (steps == 28) {
                    result = 0x2A;
                } else if (steps == 27) {
                    result = 0x29;
                } else {
                    result = 0x28;
                }
                break;
            case MFX:
                result = 0x8C;
                break;
            default:
                result = 0x00;
        }
        return result;
    }

    /** Returns the protocol type of a decoder format, or null for a format without protocol. */
    public static ProtocolType toProtocolType(DecoderSpec decoder) {
        ProtocolType result;
        switch (decoder.getProtocol()) {
            case DCC:
                result = ProtocolType.DCC;
                break;
            case MOTOROLA:
                result = ProtocolType.MOTOROLA;
                break;
            case MFX:
                result = ProtocolType.MFX;
                break;
            default:
                result = null;
        }
        return result;
    }

    /**
     * Returns the decoder type of a decoder format read by {@link #toProtocol(int)}: the type with
     * the same protocol and speed steps.
     */
    public static DecoderType toDecoderType(DecoderSpec decoder) {
        DecoderType result;
        // DCC types use the same step thresholds as protocolCode(DecoderConfig): 128 steps gives
        // ADDRESS_126 and 14 steps gives ADDRESS_14.
        int steps = decoder.getSpeedSteps();
        switch (decoder.getProtocol()) {
            case DCC:
                if (steps >= 126) {
                    result = DccProtocol.ADDRESS_126;
                } else if (steps == 28) {
                    result = DccProtocol.ADDRESS_28;
                } else if (steps == 27) {
                    result = DccProtocol.ADDRESS_27;
                } else {
                    result = DccProtocol.ADDRESS_14;
                }
                break;
            case MOTOROLA:
                // MM1 is matched by identity before the step checks, so it gets OLD_VARIANT
                // whatever its step count. Other Motorola formats with neither 27 nor 28 steps get
                // DEFAULT.
                if (decoder == MotorolaDecoder.MM1) {
                    result = MotorolaProtocol.OLD_VARIANT;
                } else if (steps == 28) {
                    result = MotorolaProtocol.M28_VARIANT;
                } else if (steps == 27) {
                    result = MotorolaProtocol.M27_VARIANT;
                } else {
                    result = MotorolaProtocol.DEFAULT;
                }
                break;
            case MFX:
                // The name is fully qualified because the simple name MfxProtocol refers to the
                // imported model.decoder class, whose INSTANCE toProtocol returns as a decoder
                // format.
                result = nl.gallafen.train.control.protocol.MfxProtocol.DEFAULT;
                break;
            default:
                result = null;
        }
        return result;
    }

    /** Decodes a name byte section, dropping trailing spaces. */
    public static String decodeName(byte[] data, int offset, int length) {
        // Only trailing 0x20 bytes are cut; leading and inner spaces stay. A 20-byte section with
        // three name bytes and 17 spaces decodes three bytes, and an all-space section decodes
        // zero bytes. Offset plus length must lie within data, or the loop throws
        // ArrayIndexOutOfBoundsException.
        int len = length;
        while (len > 0 && data[offset + len - 1] == 0x20) {
            len--;
        }
        return TextCodec.getInstance().decode(data, offset, len);
    }

    /** Encodes a name into a 20-byte section. */
    public static byte[] encodeName(String str) {
        byte[] nameData = new byte[20];
        // The codec gets the range 0 to 20 and the byte 0x3F, and the loop treats the returned
        // index as the first unwritten byte. Every byte from there on is set to 0x20, which
        // decodeName strips, so a name read back loses only its trailing spaces.
        int index = TextCodec.getInstance().encode(str, nameData, 0, nameData.length, (byte) 0x3F);
        while (index < nameData.length) {
            nameData[index++] = 0x20;
        }
        return nameData;
    }

    /** Returns the function name associated with the given code. */
    public static String functionName(int funcCode) {
        // An unknown code returns the empty string while 0x00 returns null, so callers see three
        // outcomes: a name, an empty name or none. The 0x01 that functionCode writes for unnamed
        // or unrecognised channels reads back here as the empty string.
        String result = "";
        switch (funcCode) {
            case 0x00:
                result = null;
                break;
            case 0x04:
                result = "light.main.front";
                break;
            case 0x08:
                result = "light.cabin";
                break;
            case 0x09:
                result = "light.cabin.front";
                break;
            case 0x0A:
                result = "light.cabin.rear";
                break;
            case 0x0C:
                result = "light.head";
                break;
            case 0x0D:
                result = "light.head.front";
                break;
            case 0x0E:
                result = "light.head.rear";
                break;
            case 0x10:
                result = "light.1";
                break;
            case 0x14:
                result = "light.interior";
                break;
            case 0x18:
                result = "light.driving.wheel";
                break;
            case 0x1C:
                result = "light.flashing";
                break;
            case 0x20:
                result = "smoke";
                break;
            case 0x24:
                result = "decouple";
                break;
            case 0x25:
                result = "decouple.front";
                break;
            case 0x26:
                result = "decouple.rear";
                break;
            case 0x2C:
                result = "pantograph";
                break;
            case 0x31:
                result = "slow";
                break;
            case 0x32:
                result = "direct";
                break;
            case 0x40:
                result = "sound.engine";
                break;
            case 0x44:
                result = "sound.pump";
                break;
            case 0x5C:
                result = "sound.coal";
                break;
            case 0xC8:
                result = "sound.horn";
                break;
            case 0xCC:
                result = "sound.whistle";
                break;
            case 0xD0:
                result = "sound.announce.station";
                break;
            case 0xD4:
                result = "sound.generator";
                break;
            case 0xD8:
                result = "sound.bell";
                break;
            case 0xE0:
                result = "sound.whistle.short";
                break;

        }
        return result;
    }

    /** Returns the function code associated with the given channel. */
    public static byte functionCode(Channel channel) {
        int funcCode;
        // A null channel maps to 0x00. A channel with a null or empty name maps to 0x01, the same
        // code given to any name the checks below do not recognise.
        if (channel == null) {
            funcCode = 0x00;
        } else {
            String ch = channel.getName();
            if (ch == null || ch.length() == 0) {
                funcCode = 0x01;
            } else if (ch.startsWith("light")) {
                if (ch.equals("light.main")) {
                    funcCode = 0x04;
                } else if (ch.startsWith("light.head")) {
                    // For head, cabin and decoupler channels, the placement rather than any suffix
                    // of the name picks the code: front is tested first, then rear, else the plain
                    // code. So light.head.rear on a front placement gives 0x0D.
                    Placement lightPos = channel.getPlacement();
                    if (lightPos.isFront()) {
                        funcCode = 0x0D;
                    } else if (lightPos.isRear()) {
                        funcCode = 0x0E;
                    } else {
                        funcCode = 0x0C;
                    }
                } else if (ch.equals("light.interior")) {
                    funcCode = 0x14;
                } else if (ch.equals("light.driving.wheel")) {
                    funcCode = 0x18;
                } else if (ch.startsWith("light.cabin")) {
                    Placement lightPos = channel.getPlacement();
                    if (lightPos.isFront()) {
                        funcCode = 0x09;
                    } else if (lightPos.isRear()) {
                        funcCode = 0x0A;
                    } else {
                        funcCode = 0x08;
                    }
                } else if (ch.startsWith("light.flashing")) {
                    funcCode = 0x1C;
                } else {
                    funcCode = 0x10;
                }
            } else if (ch.startsWith("sound")) {
                if (ch.equals("sound.engine")) {
                    funcCode = 0x40;
                } else if (ch.equals("sound.pump")) {
                    funcCode = 0x44;
                } else if (ch.equals("sound.coal")) {
                    funcCode = 0x5C;
                } else if (ch.equals("sound.horn")) {
                    funcCode = 0xC8;
                } else if (ch.startsWith("sound.whistle")) {
                    // Only the exact short-whistle name gets 0xE0; any other name starting with
                    // sound.whistle gets 0xCC.
                    funcCode = ch.equals("sound.whistle.short") ? 0xE0 : 0xCC;
                } else if (ch.startsWith("sound.announce.station")) {
                    funcCode = 0xD0;
                } else if (ch.equals("sound.generator")) {
                    funcCode = 0xD4;
                } else if (ch.equals("sound.bell")) {
                    funcCode = 0xD8;
                } else {
                    funcCode = 0x01;
                }
            } else if (ch.equals("direct")) {
                funcCode = 0x32;
            } else if (ch.startsWith("decouple")) {
                Placement lightPos = channel.getPlacement();
                if (lightPos.isFront()) {
                    funcCode = 0x25;
                } else if (lightPos.isRear()) {
                    funcCode = 0x26;
                } else {
                    funcCode = 0x24;
                }
            } else if (ch.startsWith("pantograph")) {
                funcCode = 0x2C;
            } else if (ch.equals("slow")) {
                funcCode = 0x31;
            } else if (ch.equals("smoke")) {
                funcCode = 0x20;
            } else {
                funcCode = 0x01;
            }
        }
        // The cast keeps the low eight bits, so codes from 0x80 up become negative bytes; 0xC8,
        // for example, becomes -56. Readers must mask with 0xFF to get the code back.
        return (byte) funcCode;
    }

    /** Packs a function number and option into a data byte; bit 4 of the function number goes to bit 0. */
    public static int packDataByte(int funcCode, int option) {
        // Bits 0 to 3 of funcCode land in bits 1 to 4, and option starts at bit 5 without a mask;
        // funcCode bits above bit 4 are dropped. For funcCode 0x13 and option 1: the low nibble
        // 0x03 shifted gives 0x06, the option adds 0x20 and the set bit 4 adds 0x01, giving 0x27.
        int dataByte = ((funcCode & 0x0F) << 1) | (option << 5);
        if ((funcCode & 0x10) != 0) {
            dataByte |= 0x01;
        }
        return dataByte;
    }

    /** Returns a bit mask of the active functions among the first 32. */
    public static int functionMask(SparseTable functions) {
        // The scan is capped at indices 0 to 31, the bits of an int. If the table's last index is
        // below 0, the loop does not run and the mask is 0.
        int last = Math.min(functions.last() + 1, 32);
        int mask = 0;
        for (int i = 0; i < last; i++) {
            Channel function = functions.get(i);
            if (function != null && function.isActive()) {
                // Index 31 sets the sign bit, so a mask with that function active is negative.
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /** Returns the function codes of the first 16 functions. */
    public static byte[] functionBytes(SparseTable functions) {
        byte[] data = new byte[16];
        // Slots past the table's last index stay 0, the same code functionCode gives a null
        // channel, so empty slots and the unused tail read alike.
        int last = Math.min(functions.last() + 1, 16);
        for (int i = 0; i < last; i++) {
            data[i] = DecoderUtil.functionCode(functions.get(i));
        }
        return data;
    }
}
