/*
 * Builds and reads LocoNet-style frames held as raw bytes. The static new factories lay out
 * opcode, length and data bytes, fold the top bit of data values into a separate bit byte, and end
 * each frame with a check byte equal to the complement of the XOR of all earlier bytes.
 * fromMessage and copyOfRange wrap received bytes and derive the type from them, and the accessors
 * read seven-bit values relative to the type's header size. decodeDccPacket reverses the layout
 * written by newImmediateDcc.
 */
package nl.gallafen.train.comm;

import nl.gallafen.train.control.Checksum;
import nl.gallafen.train.command.CommandCode;
import nl.gallafen.train.dcc2.DccPacket;
import nl.gallafen.train.z21.Message;
import nl.gallafen.train.bytes.ByteFrame;

/**
 * LocoNet message wrapper.
 *
 * This uses the bytes representation of received messages, but it is also possible to construct the messages, e.g.
 * when sending commands. The checksum is included in the bytes represented, so that replies can be compared to the
 * request.
 */
public final class LnMessage extends ByteFrame {

    /**
     * Upper bound checked by newVariableLength for n-byte frames, whose total length is written
     * into byte 1.
     */
    public static final int MAX_LENGTH = 0x7f;

    /**
     * Opcode, length byte and check byte: what an n-byte frame needs besides its data.
     */
    public static final int HEADER_LENGTH = 3;

    public static final int MODE_NONE = 0;

    public static final int MODE_ONE = 1;

    public static final int MODE_TWO = 2;

    /** the message type */
    private final LocoNetOpCode type;

    public static final LnMessage newTwoByte(LocoNetOpCode opCode) {
        int length = opCode.getLength();
        if (length != 2) {
            throw new IllegalArgumentException("Cannot create message of length 2 for " + opCode.name());
        }
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        // The complement of the opcode makes the XOR of both bytes 0xFF, the check fromMessage
        // applies, e.g. 0x83 is followed by 0x7C.
        payload[1] = (byte) ~payload[0];
        return new LnMessage(payload, opCode);
    }

    public static final LnMessage newTwoByteWithArg(LocoNetOpCode opCode, int value) {
        // Splits value into two seven-bit data bytes of a four-byte frame, low part first; e.g.
        // 300 gives 44 and 2, and bits above bit 13 are dropped.
        return newFourByte(opCode, value & 0x7f, value >>> 7 & 0x7f);
    }

    public static final LnMessage newFourByte(LocoNetOpCode opCode, int data1, int data2) {
        // opcode byte1 byte2 check
        int length = opCode.getLength();
        if (length != 4) {
            throw new IllegalArgumentException("Cannot create message of length " + length + " for " + opCode.name());
        }
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) (data1 & 0x7f);
        payload[2] = (byte) (data2 & 0x7f);
        // The check byte covers bytes 0 to 2; data bits above the seventh are cut off so neither
        // data byte has its top bit set.
        payload[3] = (byte) ~Checksum.xorChecksum(payload, 0, 3);
        return new LnMessage(payload, opCode);
    }

    public static final LnMessage newSixByte(LocoNetOpCode opCode, int data1, int data2, int data3, int data4) {
        // opcode byte1 byte2 byte3 byte4 check
        int length = opCode.getLength();
        if (length != 6) {
            throw new IllegalArgumentException("Cannot create message of length " + length + " for " + opCode.name());
        }
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) (data1 & 0x7f);
        payload[2] = (byte) (data2 & 0x7f);
        payload[3] = (byte) (data3 & 0x7f);
        payload[4] = (byte) (data4 & 0x7f);
        payload[5] = (byte) ~Checksum.xorChecksum(payload, 0, 5);
        return new LnMessage(payload, opCode);
    }

    /**
     * Opcode length 0 marks an n-byte frame sized to fit, e.g. four values give 4 + 3 = 7 bytes,
     * up to MAX_LENGTH. A fixed length only has to hold the values plus the three framing bytes;
     * unused bytes before the check byte stay 0.
     */
    public static final LnMessage newVariableLength(LocoNetOpCode opCode, int... data) {
        int length = opCode.getLength();
        if (length == 0) {
            // n-byte message
            length = data.length + HEADER_LENGTH;
            if (length > MAX_LENGTH) {
                throw new IllegalArgumentException(
                        "Too many values for n-byte message " + opCode.name() + " with value count " + data.length);
            }
        } else if (data.length + HEADER_LENGTH > length) {
            throw new IllegalArgumentException(
                    "Too many values for n-byte message " + opCode.name() + " with size " + length);
        }
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) length;
        for (int i = 0; i < data.length; i++) {
            payload[2 + i] = (byte) (data[i] & 0x7f);
        }
        payload[length - 1] = (byte) ~Checksum.xorChecksum(payload, 0, length - 1);
        return new LnMessage(payload, opCode);
    }

    /**
     * Up to seven data values go into bytes 7 onward and any further ones are ignored. The top bit
     * of data[i] moves to bit i of byte 6, e.g. data[2] = 0x85 sets 0x04 there and stores 0x05 in
     * byte 9. The opcode's length must leave room for these bytes and the check byte, or the array
     * index throws.
     */
    public static final LnMessage newSlotReadRequest(int slot, char chr, char high, int value, int... data) {
        LocoNetOpCode opCode = LocoNetOpCode.SPCL_OEM1;
        int length = opCode.getLength();
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) length;
        payload[2] = (byte) (slot & 0x7f);
        payload[3] = (byte) (chr & 0x7f);
        payload[4] = (byte) (high & 0x7f);
        payload[5] = (byte) (value & 0x7f);
        // the high bits of the data bytes are collected in byte 6
        int n = 0;
        int count = Math.min(7, data.length);
        for (int i = 0; i < count; i++) {
            int b = data[i];
            n |= (b & 0x80) >>> 7 - i;
            payload[7 + i] = (byte) (b & 0x7f);
        }
        payload[6] = (byte) (n & 0x7f);
        payload[length - 1] = (byte) ~Checksum.xorChecksum(payload, 0, length - 1);
        return new LnMessage(payload, opCode);

    }

    /**
     * Writes five groups from byte 5, each a bit byte followed by four seven-bit values, at bytes
     * 5-9, 10-14, 15-19, 20-24 and 25-29, so the opcode length must be at least 31. The first
     * value is cmd's code, then data in order, zeros once data runs out; values past the 20th slot
     * are ignored. Bit k of each bit byte holds the top bit of the group's kth value, on top of
     * the preset bits of parts masked with 0x70.
     */
    public static final LnMessage newSlotWriteRequest(int slot, char chr, char high, CommandCode cmd, int... data) {
        LocoNetOpCode opCode = LocoNetOpCode.SPCL_OEM2;
        int length = opCode.getLength();
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) length;
        payload[2] = (byte) (slot & 0x7f);
        payload[3] = (byte) (chr & 0x7f);
        payload[4] = (byte) (high & 0x7f);
        // 5 groups: a byte with the high bits followed by 4 seven-bit values
        int[] parts = {0x70, 0x70, 0x10, 0, 0};
        int bitPos = 5;
        int cmdreply = cmd.getCode();
        int index = 0;
        int count = data.length;
        for (int i = 0; i < parts.length; i++) {
            int p = parts[i] & 0x70;
            int pos = bitPos + 1;
            for (int k = 0; k < 4; k++) {
                p |= (cmdreply & 0x80) >> 7 - k;
                payload[pos++] = (byte) (cmdreply & 0x7f);
                cmdreply = index < count ? data[index++] : 0;
            }
            payload[bitPos] = (byte) (p & 0x7f);
            bitPos = pos;
        }
        payload[length - 1] = (byte) ~Checksum.xorChecksum(payload, 0, length - 1);
        return new LnMessage(payload, opCode);
    }

    /**
     * Same layout as newSlotReadRequest, with source, destination address, destination group and
     * type in bytes 2 to 5 and up to seven data bytes from byte 7.
     */
    public static final LnMessage newPeerTransfer(PeerMessage msg) {
        LocoNetOpCode opCode = LocoNetOpCode.PEER_XFER_OEM1;
        int length = opCode.getLength();
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) length;
        payload[2] = (byte) (msg.getSource() & 0x7f);
        payload[3] = (byte) (msg.getDestAddress() & 0x7f);
        payload[4] = (byte) (msg.getDestGroup() & 0x7f);
        payload[5] = (byte) (msg.getType() & 0x7f);
        int n = 0;
        int count = Math.min(7, msg.getDataSize());
        for (int i = 0; i < count; i++) {
            int b = msg.getDataByte(i);
            n |= (b & 0x80) >>> 7 - i;
            payload[7 + i] = (byte) (b & 0x7f);
        }
        payload[6] = (byte) (n & 0x7f);
        payload[length - 1] = (byte) ~Checksum.xorChecksum(payload, 0, length - 1);
        return new LnMessage(payload, opCode);
    }

    /**
     * Byte 2 is fixed at 0x7f, which decodeDccPacket requires. Byte 3 packs the packet size above
     * bit 3 and the repeat count in the low three bits, e.g. 3 bytes repeated 2 times give 0x32.
     * Byte 4 starts with bit 5 set and gets bit i for each packet byte i whose top bit is set; the
     * packet bytes follow from byte 5 without that bit.
     */
    public static final LnMessage newImmediateDcc(DccPacket pkt) {

        LocoNetOpCode opCode = LocoNetOpCode.IMM_PACKET;
        int length = opCode.getLength();
        byte[] payload = new byte[length];
        payload[0] = (byte) opCode.getCode();
        payload[1] = (byte) length;
        payload[2] = 0x7f;
        int len = pkt.size();
        payload[3] = (byte) ((len << 4) | (pkt.getRepeatCount() & 0x7));
        int n = 1 << 5;
        for (int i = 0; i < len; i++) {
            int data = pkt.getByte(i);
            if ((data & 0x80) != 0) {
                n |= 1 << i;
            }
            payload[HEADER_LENGTH + 2 + i] = (byte) (data & 0x7f);
        }
        payload[HEADER_LENGTH + 1] = (byte) (n & 0x7f);
        payload[length - 1] = (byte) ~Checksum.xorChecksum(payload, 0, length - 1);
        return new LnMessage(payload, opCode);
    }

    /**
     * Returns null for an empty message or a failed check: since the last byte is the complement
     * of the XOR of all earlier ones, the XOR over the whole frame must be 0xFF.
     */
    public static final LnMessage fromMessage(Message msg) {
        final int length = msg.getLength();
        if (length == 0) {
            return null;
        } else {
            byte[] payload = new byte[length];
            msg.copyTo(payload, 0, length);
            int checksum = Checksum.xorChecksum(payload, 0, length);
            if ((checksum & 0xff) != 0xff) {
                return null;
            } else {
                return new LnMessage(payload);
            }
        }
    }

    /**
     * Copies size bytes starting at from without verifying the check byte; the range must lie
     * within original, or the array index throws.
     */
    public static final LnMessage copyOfRange(byte[] original, int from, int size) {
        byte[] result = new byte[size];

        for (int pos = 0; pos < size; pos++) {
            result[pos] = original[from + pos];
        }

        return new LnMessage(result);
    }

    private LnMessage(byte[] payload) {
        super(payload);
        // The type is looked up from the opcode and the low seven bits of byte 1; frames shorter
        // than two bytes are UNKNOWN.
        this.type = payload.length > 1 ? LocoNetOpCode.fromBytes(payload[0] & 0xff, payload[1] & 0x7f) : LocoNetOpCode.UNKNOWN;
    }

    private LnMessage(byte[] payload, LocoNetOpCode type) {
        super(payload);
        this.type = type;
    }

    public LocoNetOpCode getType() {
        return type;
    }

    public boolean isKnown() {
        return getType().isKnown();
    }

    public boolean isBusy() {
        return type == LocoNetOpCode.BUSY;
    }

    public boolean isLongAck() {
        return type == LocoNetOpCode.LONG_ACK;
    }

    public int getAckValue(LocoNetOpCode source) {
        // Byte 2 of a long acknowledgement whose byte 1 names source's opcode with its top bit
        // cleared; -1 for any other message or opcode.
        return type == LocoNetOpCode.LONG_ACK && byteAt(1) == (source.getCode() & 0x7F) ? byteAt(2) : -1;
    }

    private int getSevenBitAt(int pos) {
        return byteAt(pos) & 0x7F;
    }

    public int getTwoByteValue(int pos) {
        // Byte pos holds the low seven bits and pos + 1 the high seven, e.g. 0x2C and 0x02 give
        // 300.
        return getSevenBitAt(pos + 1) << 7 | getSevenBitAt(pos);
    }

    @Override
    public int getPayloadLength() {
        // Subtracts the type's header and the trailing check byte.
        return length() - getHeaderSize() - 1;
    }

    @Override
    public int getHeaderSize() {
        return type.getHeaderLength();
    }

    @Override
    public int getValueAt(int pos) {
        // pos counts from the end of the type's header, not from byte 0.
        return getSevenBitAt(getHeaderSize() + pos);
    }

    public int getTwoByteAtOffset(int pos1, int pos2) {
        int n = getHeaderSize();
        return getSevenBitAt(n + pos2) << 7 | getSevenBitAt(n + pos1);
    }

    public int getWordAt(int pos) {
        int p = getHeaderSize() + pos;
        return getSevenBitAt(p) | getSevenBitAt(p + 1) << 8;
    }

    public DccPacket decodeDccPacket() {
        // Only DCC types with 0x7f in byte 2 are decoded, otherwise null; bit i of byte 4 restores
        // the top bit of packet byte i.
        if (!type.isDcc() || getSevenBitAt(2) != 0x7f) {
            return null;
        }
        int info = getSevenBitAt(3);
        int count = info >> 4;
        int repeat = info & 0x7;
        byte[] data = new byte[count];
        int n = getSevenBitAt(4);
        int mask = 0x01;
        for (int i = 0; i < count; i++) {
            int d = getSevenBitAt(5 + i);
            if ((n & mask) != 0) {
                d |= 0x80;
            }
            data[i] = (byte) d;
            mask <<= 1;
        }
        return DccPacket.fromBytes(data, repeat);
    }

    @Override
    public int hashCode() {
        // Uses only the opcode, so all messages of one type share a hash code.
        return type.getCode();
    }

    @Override
    public String describe() {
        return type.name();
    }

    @Override
    public String toString() {
        DccPacket pkt = decodeDccPacket();
        return pkt == null ? super.toString() : pkt.toFormattedString(type.name() + " DCC_" + pkt.getTypeName(), pkt.size());
    }
}
