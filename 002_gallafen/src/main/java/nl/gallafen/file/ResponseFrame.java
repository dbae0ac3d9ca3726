package nl.gallafen.file;

/**
 * Reads the fields of a received frame one after the other, from the first byte on.
 */
public final class ResponseFrame {

    private final ByteSequence bytes;

    private int position;

    public ResponseFrame(final ByteSequence bytes) {
        this.bytes = bytes;
    }

    /**
     * @return the next byte of the frame
     * @throws IndexOutOfBoundsException when the whole frame has been read
     */
    public byte readByte() {
        if (position >= bytes.length()) {
            throw new IndexOutOfBoundsException("Frame of " + bytes.length() + " bytes is read to its end");
        }
        return bytes.byteAt(position++);
    }

    /**
     * @return the number of bytes not read yet
     */
    public int available() {
        return bytes.length() - position;
    }

    /**
     * @return true unless the next byte is 0
     */
    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Reads the given number of bytes as one unsigned number, most significant byte first.
     */
    public int readSizedInt(final int size) {
        int value = 0;
        for (int i = 0; i < size; i++) {
            value = (value << 8) | (readByte() & 0xff);
        }
        return value;
    }

    public short readShort() {
        return (short) readSizedInt(2);
    }

    public char readChar() {
        return (char) readSizedInt(2);
    }

    public int readInt() {
        return readSizedInt(4);
    }

    public long readLong() {
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a number written in groups of 7 bits, lowest group first; the high bit of each byte
     * tells that another byte follows.
     */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            final byte b = readByte();
            value |= (b & 0x7f) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
        }
    }

    /**
     * Reads a varint length and that many bytes.
     */
    public byte[] readBytes() {
        final byte[] data = new byte[readVarInt()];
        for (int i = 0; i < data.length; i++) {
            data[i] = readByte();
        }
        return data;
    }

    public ByteSequence readByteSequence() {
        final byte[] data = readBytes();
        return ByteSequence.fromBytes(data, 0, data.length);
    }

    /**
     * Reads a varint holding the UTF-8 length plus one, then the text; a length of 0 stands for
     * null, so a missing name can be sent.
     */
    public String readString() {
        final int length = readVarInt();
        if (length == 0) {
            return null;
        }
        final byte[] data = new byte[length - 1];
        for (int i = 0; i < data.length; i++) {
            data[i] = readByte();
        }
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * Reads an enum constant sent as its ordinal (a varint). An ordinal with no constant in the
     * given enum gives the default, so a value from a newer sender is not fatal.
     */
    public Enum readEnum(final Class type, final Enum defaultValue) {
        final int ordinal = readVarInt();
        final Object[] constants = type.getEnumConstants();
        return ordinal >= 0 && ordinal < constants.length ? (Enum) constants[ordinal] : defaultValue;
    }

    /**
     * Same as {@link #readEnum(Class, Enum)} for the enum of the given default.
     */
    public Enum readEnum(final Enum defaultValue) {
        return readEnum(defaultValue.getDeclaringClass(), defaultValue);
    }
}
