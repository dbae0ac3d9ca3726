package nl.gallafen.file;

import java.net.InetAddress;
import java.net.UnknownHostException;

import nl.gallafen.communication.network.ServerInfo;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ObjectList;

/**
 * Reads the fields of a received frame one after the other, from the first byte on.
 * <p>
 * A frame is read in lines. A plain frame is one line. A message of the layout protocol
 * ({@link #withEntries(ByteSequence)}) holds entries, each written between ItemWriter.beginEntry()
 * and endEntry(): an entry is a line of its own, so the reader can drop the rest of an entry with
 * {@link #skipLine()} without knowing its layout.
 */
public final class ResponseFrame {

    private final ByteSequence bytes;

    /**
     * Where the fields end: the length of a plain frame, the start of the entry table of a message.
     */
    private final int end;

    /**
     * Start and end of each entry, in the order written; empty for a plain frame.
     */
    private final int[] entryStarts;

    private final int[] entryEnds;

    private int position;

    /**
     * The first entry {@link #readEntry()} has not read yet, in the order written.
     */
    private int nextEntry;

    public ResponseFrame(final ByteSequence bytes) {
        this(bytes, bytes.length(), new int[0], new int[0]);
    }

    private ResponseFrame(final ByteSequence bytes, final int end, final int[] entryStarts, final int[] entryEnds) {
        this.bytes = bytes;
        this.end = end;
        this.entryStarts = entryStarts;
        this.entryEnds = entryEnds;
    }

    /**
     * Opens a message as ItemWriter.build() lays it out: the fields, then the start and the end of
     * every entry (four bytes each), then the number of entries (four bytes).
     *
     * @throws IllegalArgumentException when the message holds no valid entry table
     */
    public static ResponseFrame withEntries(final ByteSequence bytes) {
        final int length = bytes.length();
        final int count = length >= 4 ? intAt(bytes, length - 4) : -1;
        final int end = length - 4 - 8 * count;
        if (count < 0 || count > length / 8 || end < 0) {
            throw new IllegalArgumentException("Message of " + length + " bytes holds no entry table");
        }
        final int[] starts = new int[count];
        final int[] ends = new int[count];
        for (int i = 0; i < count; i++) {
            starts[i] = intAt(bytes, end + 8 * i);
            ends[i] = intAt(bytes, end + 8 * i + 4);
            if (starts[i] < 0 || starts[i] > ends[i] || ends[i] > end) {
                throw new IllegalArgumentException("Entry " + i + " lies outside the message");
            }
        }
        return new ResponseFrame(bytes, end, starts, ends);
    }

    private static int intAt(final ByteSequence bytes, final int index) {
        int value = 0;
        for (int i = index; i < index + 4; i++) {
            value = (value << 8) | (bytes.byteAt(i) & 0xff);
        }
        return value;
    }

    /**
     * @return the next byte of the frame
     * @throws IndexOutOfBoundsException when the whole frame has been read
     */
    public byte readByte() {
        if (position >= end) {
            throw new IndexOutOfBoundsException("Frame of " + end + " bytes is read to its end");
        }
        return bytes.byteAt(position++);
    }

    /**
     * @return where the current line ends: the end of the entry the position lies in, else the
     *         end of the fields
     */
    private int lineEnd() {
        for (int i = 0; i < entryStarts.length; i++) {
            if (entryStarts[i] <= position && position <= entryEnds[i]) {
                return entryEnds[i];
            }
        }
        return end;
    }

    /**
     * Reads the entry that starts here (written between ItemWriter.beginEntry() and endEntry()) as a
     * frame of its own, whose fields are read later, and goes on after it.
     *
     * @throws IllegalStateException when no entry starts here
     */
    public ResponseFrame readEntry() {
        for (int i = nextEntry; i < entryStarts.length; i++) {
            if (entryStarts[i] == position) {
                final byte[] data = new byte[entryEnds[i] - position];
                for (int k = 0; k < data.length; k++) {
                    data[k] = bytes.byteAt(position + k);
                }
                position = entryEnds[i];
                nextEntry = i + 1;
                return new ResponseFrame(ByteSequence.fromBytes(data, 0, data.length));
            }
        }
        throw new IllegalStateException("No entry starts at byte " + position);
    }

    /**
     * @return the number of bytes not read yet on the current line
     */
    public int available() {
        return lineEnd() - position;
    }

    /**
     * Drops whatever is left on the current line: the rest of the current entry, or of the whole
     * frame outside any entry. At the end of an entry nothing is dropped, so the next read starts
     * on what the sender wrote after it.
     */
    public void skipLine() {
        position = lineEnd();
    }

    /**
     * Reads a time of day sent as its milliseconds since midnight, in four bytes.
     */
    public java.time.LocalTime readTime() {
        return java.time.LocalTime.ofNanoOfDay(readInt() * 1000000L);
    }

    /**
     * Reads exactly the given number of bytes, with no length before them.
     */
    public byte[] readFixedBytes(final int count) {
        final byte[] data = new byte[count];
        for (int i = 0; i < count; i++) {
            data[i] = readByte();
        }
        return data;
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
     * Reads the bytes of a logged message as readBytes does and has the given factory build the
     * message; without a factory (an interface the reader does not know) the bytes are skipped
     * and null is returned.
     */
    public ByteData readLogData(final BlockFactory kind) {
        final byte[] data = readBytes();
        return kind != null ? kind.create(data, 0, data.length) : null;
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

    /**
     * Reads an enum constant sent as its ordinal, for a value that has no default.
     *
     * @throws IllegalStateException when the ordinal names no constant of the given enum
     */
    public Enum readRequiredEnum(final Class type) {
        final int ordinal = readVarInt();
        final Object[] constants = type.getEnumConstants();
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new IllegalStateException("No " + type.getSimpleName() + " with ordinal " + ordinal);
        }
        return (Enum) constants[ordinal];
    }

    /**
     * Reads a set of flags of the given class, sent as its bit mask in four bytes.
     */
    public FlagSet readFlags(final Class type) {
        return FlagSet.fromMask(readInt(), type);
    }

    /**
     * Reads a network endpoint: the host name, the port as a varint, then the count of addresses
     * as a varint and each address as its bytes.
     *
     * @throws IllegalStateException when an address has neither 4 nor 16 bytes
     */
    public ServerInfo readNetworkInfo() {
        final String host = readString();
        final int port = readVarInt();
        final int count = readVarInt();
        final ObjectList addresses = ObjectList.withCapacity(count);
        for (int i = 0; i < count; i++) {
            final byte[] address = readBytes();
            try {
                addresses.add(InetAddress.getByAddress(address));
            } catch (UnknownHostException e) {
                throw new IllegalStateException("No address of " + address.length + " bytes", e);
            }
        }
        return ServerInfo.create(host, port, addresses.toList());
    }
}
