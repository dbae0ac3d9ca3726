package nl.gallafen.io;

import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.EnumSet;

import nl.gallafen.app.Version;
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.train.cache.bytes.ByteSlice;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;

/**
 * Outgoing byte stream for packets, backed by a growable byte array.
 * <p>Binary format:
 * <ul>
 * <li>{@code byte}, {@code short}, {@code int}, {@code long}: fixed-width, most significant byte first.</li>
 * <li>{@code compactInt(int)}: one byte for -31..127, two bytes for 128..16383, four bytes for 16384..0x1FFFFFFF, five bytes for any other value.</li>
 * <li>{@code string}: a length byte and one byte per character for latin-1 strings shorter than 128 characters, else a length header and two bytes per character.</li>
 * <li>{@code byteArray}: compact length followed by the bytes.</li>
 * </ul>
 */
public class PacketWriter {
    /**
     * Staging area for latin-1 bytes; only strings shorter than 128 characters are copied here, so
     * 128 bytes always suffice.
     */
    private final byte[] scratch = new byte[128];
    /**
     * Holds up to the first 256 characters of a string so they can be checked and written without
     * repeated charAt calls.
     */
    private final char[] chars = new char[256];
    private final WriterStream stream;
    private final int capacity;
    private byte[] buffer;
    private int count;
    /**
     * Position of the int reserved by beginLength, or -1 when no block is open; only one block can
     * be open at a time.
     */
    private int lengthPos = -1;

    /**
     * Creates a writer with an initial capacity of {@code capacity} bytes.
     *
     * @param capacity initial capacity
     */
    public PacketWriter(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
        stream = new WriterStream(this);
    }

    /** Discards all written bytes, keeping the allocated buffer. */
    public final void reset() {
        count = 0;
        lengthPos = -1;
    }

    /**
     * If nothing has been written and the buffer has grown beyond its
     * initial capacity, shrinks it back.
     */
    public final void trim() {
        if (count == 0 && buffer.length > capacity) {
            // Only safe when empty, because the old contents are not copied into the new array.
            buffer = new byte[capacity];
        }
    }

    /**
     * Returns the number of bytes written.
     *
     * @return size
     */
    public final int size() {
        return count;
    }

    /**
     * Copies the written bytes to a new array.
     *
     * @return array
     */
    public final byte[] toByteArray() {
        byte[] bytes = new byte[count];
        if (count > 0) {
            System.arraycopy(buffer, 0, bytes, 0, count);
        }
        return bytes;
    }

    /**
     * Copies up to {@code length} written bytes into {@code bytes} at
     * {@code offset}.
     *
     * @param bytes  destination
     * @param offset start index within {@code bytes}
     * @param length maximum number of bytes to copy
     */
    public final void copyTo(byte[] bytes, int offset, int length) {
        // Copies at most what has been written, so a larger destination length is allowed and the
        // rest of the destination is left untouched.
        int n = Math.min(count, length);
        if (n > 0) {
            System.arraycopy(buffer, 0, bytes, offset, n);
        }
    }

    /**
     * Returns the written bytes as a slice.
     *
     * @return slice
     */
    public final ByteSlice toSlice() {
        return ByteSlice.copyOfRange(buffer, 0, count);
    }

    /**
     * Marks the start of a length-prefixed block: writes {@code int(-1)} at the
     * current position and remembers where the length value must be patched in.
     * <p>Terminate the block with {@link #endLength()}.
     */
    public final void beginLength() {
        // Recorded before writeInt so it points at the first of the four reserved bytes.
        lengthPos = count;
        writeInt(-1);
    }

    /**
     * Patches the {@code int} reserved in {@link #beginLength()} with the number
     * of bytes written since.
     */
    public final void endLength() {
        // Without a matching beginLength there is nothing to patch, so the call is ignored.
        if (lengthPos < 0) {
            return;
        }
        // The four reserved bytes are not counted; a block with 6 bytes written after beginLength
        // ends with count = lengthPos + 10, giving length 6.
        int length = count - lengthPos - 4;
        int i = lengthPos;
        buffer[i++] = (byte) (length >>> 24);
        buffer[i++] = (byte) (length >>> 16);
        buffer[i++] = (byte) (length >>> 8);
        buffer[i++] = (byte) length;
        // Clearing the position makes a second endLength a no-op instead of overwriting the prefix
        // again.
        lengthPos = -1;
    }

    /** Grows the buffer to hold at least {@code additional} more bytes. */
    private void ensureCapacity(int additional) {
        if (count + additional <= buffer.length) {
            return;
        }
        // Growing to at least double keeps repeated small writes amortised; with count 100 and 10
        // more bytes the buffer becomes 200.
        byte[] grown = new byte[Math.max(count + additional, count * 2)];
        System.arraycopy(buffer, 0, grown, 0, count);
        buffer = grown;
    }

    /**
     * Writes the lower eight bits of {@code value}.
     *
     * @param value value
     */
    public final void writeByte(int value) {
        ensureCapacity(1);
        buffer[count++] = (byte) value;
    }

    /**
     * Writes a boolean value as {@code 0} or {@code 1}.
     *
     * @param value value
     */
    public final void writeBoolean(boolean value) {
        writeByte(value ? 1 : 0);
    }

    /**
     * Writes the lower sixteen bits of {@code value}, most significant byte first.
     *
     * @param value value
     */
    public final void writeShort(int value) {
        ensureCapacity(2);
        buffer[count++] = (byte) (value >>> 8);
        buffer[count++] = (byte) value;
    }

    /**
     * Writes the char as a byte pair, most significant byte first.
     *
     * @param value value
     */
    public final void writeChar(int value) {
        ensureCapacity(2);
        buffer[count++] = (byte) (value >>> 8);
        buffer[count++] = (byte) value;
    }

    /**
     * Writes a 32-bit integer, most significant byte first.
     *
     * @param value value
     */
    public final void writeInt(int value) {
        ensureCapacity(4);
        buffer[count++] = (byte) (value >>> 24);
        buffer[count++] = (byte) (value >>> 16);
        buffer[count++] = (byte) (value >>> 8);
        buffer[count++] = (byte) value;
    }

    /**
     * Writes the lowest {@code byteCount} bytes of an int, most significant byte first.
     *
     * @param value     value
     * @param byteCount bytes to write
     */
    public final void writeIntN(int value, int byteCount) {
        if (byteCount == 0) {
            return;
        }
        ensureCapacity(byteCount);
        // The shift starts at the top requested byte: byteCount 3 gives shifts 16, 8, 0.
        for (int i = byteCount - 1 << 3; byteCount-- > 0; i -= 8) {
            buffer[count++] = (byte) (value >>> i);
        }
    }

    /**
     * Writes a 64-bit long, most significant byte first.
     *
     * @param value value
     */
    public final void writeLong(long value) {
        ensureCapacity(8);
        buffer[count++] = (byte) (value >>> 56);
        buffer[count++] = (byte) (value >>> 48);
        buffer[count++] = (byte) (value >>> 40);
        buffer[count++] = (byte) (value >>> 32);
        buffer[count++] = (byte) (value >>> 24);
        buffer[count++] = (byte) (value >>> 16);
        buffer[count++] = (byte) (value >>> 8);
        buffer[count++] = (byte) value;
    }

    /**
     * Writes the lowest {@code byteCount} bytes of a long, most significant byte first.
     *
     * @param value     value
     * @param byteCount bytes to write
     */
    public final void writeLongN(long value, int byteCount) {
        if (byteCount == 0) {
            return;
        }
        ensureCapacity(byteCount);
        // Same order as writeIntN, but shifts can reach 56 for eight bytes of a long.
        for (int i = byteCount - 1 << 3; byteCount-- > 0; i -= 8) {
            buffer[count++] = (byte) (value >>> i);
        }
    }

    /**
     * Writes a 32-bit float as integer bits.
     *
     * @param value value
     */
    public final void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    /**
     * Writes a 64-bit double as long bits.
     *
     * @param value value
     */
    public final void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    /**
     * Writes a compact encoded int: one byte for values -31..127, two bytes for
     * values 128..16383, four bytes for values 16384..0x1FFFFFFF, and five bytes otherwise.
     *
     * @param value value to write
     */
    public final void writeCompactInt(int value) {
        // Values below -31 cannot use the one-byte form, whose top three bits 111 are taken by the
        // 0xe0 marker; -31 as a byte is 0xe1, which a reader can tell apart from 0xe0.
        if (value < -31) { // 5 bytes
            writeByte(0xe0);
            writeInt(value);
        } else if (value < 0x80) { // 1 byte
            writeByte(value);
        } else if (value < 0x4000) { // 2 bytes
            // Top bits 10 mark the two-byte form; 300 becomes 0x81 0x2C.
            writeByte((value >>> 8) | 0x80);
            writeByte(value);
        } else if (value < 0x20000000) { // 4 bytes
            // Top bits 11 mark the four-byte form; the value must fit in 29 bits, so 0x4000
            // becomes C0 00 40 00.
            writeInt(value | 0xC0000000);
        } else { // 5 bytes
            writeByte(0xE0);
            writeInt(value);
        }
    }

    /**
     * Writes a string, or {@code 0xff} for {@code null} and {@code 0} for an
     * empty string. Latin-1 strings shorter than 128 characters take one byte per
     * character, others a length header and two bytes per character.
     *
     * @param value value
     */
    public final void writeString(String value) {
        if (value == null) {
            writeByte(0xff);
            return;
        }
        int length = value.length();
        if (length == 0) {
            writeByte(0);
            return;
        }
        /* copy the first characters into the scratch array */
        int fast = Math.min(chars.length, length);
        // Only the first 256 characters are copied; characters beyond that are read from the
        // string one at a time below.
        value.getChars(0, fast, chars, 0);
        // The length is checked first so writeLatin1 never reads past the 256 copied characters or
        // overflows the 128-byte scratch array.
        if (length >= 128 || !writeLatin1(length)) {
            // Type bits 0x20 in the header mark two bytes per character, telling this form apart
            // from the single length byte of latin-1 strings.
            writeHeader(length, 0x20);
            for (int i = 0; i < fast; i++) {
                writeChar(chars[i]);
            }
            for (int i = fast; i < length; i++) {
                writeChar(value.charAt(i));
            }
        }
    }

    /**
     * Writes the first {@code length} characters of the scratch array as a length
     * byte followed by one byte per character.
     *
     * @param length the string length
     * @return whether it was written, {@code false} when a character is above {@code 0xff}
     */
    private boolean writeLatin1(int length) {
        char[] bytes = this.chars;
        byte[] latin1 = this.scratch;
        for (int i = 0; i < length; i++) {
            char data = bytes[i];
            // Any character above 0xff makes the whole string fall back to the two-byte form;
            // nothing has been written yet, so the fallback starts cleanly.
            if (data >>> 8 != 0) {
                return false;
            }
            latin1[i] = (byte) data;
        }
        // The length is below 128, so the byte's top bit is clear and cannot be confused with 0xff
        // (null) or a header byte.
        writeByte(length & 0x7f);
        ensureCapacity(length);
        System.arraycopy(latin1, 0, buffer, count, length);
        count += length;
        return true;
    }

    /**
     * Length below 0x1000: 2 bytes.
     * Else: 4 bytes holding the lower 28 bits of the length.
     * {@code typePart} is or-ed into the first byte.
     */
    private void writeHeader(int length, int typePart) {
        if (length < 0x1000) {
            // Two-byte header for lengths up to 0xfff: 300 with type 0x20 gives 0xA1 0x2C.
            writeByte((length >>> 8) | typePart | 0x80);
            writeByte(length);
        } else {
            // Four-byte header: top bits 11 and 28 length bits; longer lengths lose their upper
            // bits.
            writeByte(((length >>> 24) & 0x0f) | typePart | 0xc0);
            writeByte(length >>> 16);
            writeByte(length >>> 8);
            writeByte(length);
        }
    }

    /**
     * Writes a character sequence as a header-encoded length followed by two
     * bytes per character, or {@code 0xff} for {@code null}.
     *
     * @param value char sequence
     */
    public final void writeChars(CharSequence value) {
        if (value == null) {
            writeByte(0xff);
            return;
        }
        int length = value.length();
        if (length == 0) {
            writeByte(0);
            return;
        }
        writeHeader(length, 0x20);
        for (int i = 0; i < length; i++) {
            writeChar(value.charAt(i));
        }
    }

    /**
     * Writes an ordinal as a single byte.
     *
     * @param value value
     */
    public final void writeOrdinal(Ordinal value) {
        writeByte(value.getOrdinal());
    }

    /**
     * Writes a {@link FlagSet} as one int.
     *
     * @param value value
     */
    public final void writeFlags(FlagSet value) {
        writeInt(value.getBits());
    }

    /**
     * Writes a flag set as one int.
     *
     * @param value value
     */
    public final void writeFlagSet(FlagSet value) {
        writeInt(value.getBits());
    }

    /** Writes an ASCII string with a byte length and one byte per character. */
    protected final void writeAsciiString(String value) {
        int length = value.length();
        writeByte(length);
        if (length > 0) {
            value.getChars(0, length, chars, 0);
            for (int i = 0; i < length; i++) {
                writeByte(chars[i]);
            }
        }
    }

    /**
     * Writes an enum as its ordinal and its name.
     *
     * @param value value, or {@code null}
     */
    public final void writeEnum(Enum value) {
        if (value != null) {
            writeByte(value.ordinal());
            writeAsciiString(value.name());
        } else {
            // A null enum is ordinal 0 with an empty name, which a reader cannot tell apart from
            // an enum of ordinal 0 named "".
            writeByte(0);
            writeByte(0);
        }
    }

    /**
     * Writes a set of enum values as a compact int count followed by each value.
     *
     * @param value enum values
     */
    public final void writeEnumSet(EnumSet value) {
        writeCompactInt(value.size());
        // Items come in the set's iteration order, which for an EnumSet is ordinal order.
        for (Enum item : (Iterable<Enum>) value) {
            writeEnum(item);
        }
    }

    /**
     * Writes a byte array with a compact int length prefix.
     *
     * @param value bytes, or {@code null} to write length 0
     */
    public final void writeByteArray(byte[] value) {
        if (value != null) {
            writeByteRange(value, 0, value.length);
        } else {
            // A null array is written exactly like an empty one, so a reader cannot tell them
            // apart.
            writeCompactInt(0);
        }
    }

    /**
     * Writes {@code length} bytes of {@code value} from {@code offset} with a
     * compact int length prefix.
     *
     * @param value  bytes
     * @param offset start index
     * @param length number of bytes
     */
    public final void writeByteRange(byte[] value, int offset, int length) {
        writeCompactInt(length);
        // writeCompactInt already handled a zero length; the copy is skipped so an empty range
        // needs no valid array.
        if (length > 0) {
            writeRawBytes(value, offset, length);
        }
    }

    /**
     * Appends raw bytes without a length prefix.
     *
     * @param bytes  bytes
     * @param offset start index
     * @param length number of bytes
     */
    protected final void writeRawBytes(byte[] bytes, int offset, int length) {
        ensureCapacity(length);
        System.arraycopy(bytes, offset, buffer, count, length);
        count += length;
    }

    /**
     * Writes a path name as its folder followed by its name.
     *
     * @param value path name
     */
    public final void writePathName(PathName value) {
        writeFolder(value.getParent());
        writeString(value.getName());
    }

    /**
     * Writes a folder as its name followed by its parent, up to the root. A
     * {@code null} folder is the root and is written as an empty string.
     *
     * @param value folder, or {@code null} for root
     */
    public final void writeFolder(FilePath value) {
        // The recursion writes names from the innermost folder outward and ends with the empty
        // string marking the root.
        if (value == null) {
            writeString("");
        } else {
            writeString(value.getName());
            writeFolder(value.getParent());
        }
    }

    /**
     * Writes a file entry: name, attributes, size and modification time.
     *
     * @param value file entry
     */
    public final void writeEvent(FileEntry value) {
        writeString(value.getName());
        writeFlags(value.getAttributes());
        writeLong(value.getSize());
        // The modification time is written as epoch milliseconds, whereas writeDateTime uses epoch
        // seconds.
        writeLong(value.getLastModified().toEpochMilli());
    }

    /**
     * Writes a local date-time as epoch seconds.
     *
     * @param value value
     */
    public final void writeDateTime(LocalDateTime value) {
        // Interpreted at UTC so the same local date-time gives the same value on every machine.
        writeLong(value.toEpochSecond(ZoneOffset.UTC));
    }

    /**
     * Writes a date as short year and byte month and day.
     *
     * @param value value
     */
    public final void writeDate(LocalDate value) {
        writeShort(value.getYear());
        writeByte(value.getMonthValue());
        writeByte(value.getDayOfMonth());
    }

    /**
     * Writes a time of day as nanoseconds.
     *
     * @param value value
     */
    public final void writeTime(LocalTime value) {
        writeLong(value.toNanoOfDay());
    }

    /**
     * Writes server information: name, a zero long, application name, version,
     * timestamp, another zero long, platform and runtime.
     *
     * @param value message
     */
    public final void writeMessage(ServerInfo value) {
        writeString(value.getName());
        writeLong(0L);
        writeString(value.getAppName());
        writeVersion(value.getAppVersion());
        writeDateTime(value.getTimestamp());
        writeLong(0L);
        writePlatform(value.getOsInfo());
        writeRuntimeInfo(value.getRuntimeInfo());
    }

    /**
     * Writes a version as four compact ints. A {@code null} version is
     * written as a single -1.
     *
     * @param value version, or {@code null}
     */
    public final void writeVersion(Version value) {
        if (value == null) {
            // -1 is the five-byte compact form, so a reader can tell it from a major version.
            writeCompactInt(-1);
            return;
        }
        writeCompactInt(value.getMajor());
        writeCompactInt(value.getMinor());
        writeCompactInt(value.getPatch());
        writeCompactInt(value.getBuild());
    }

    /** Writes operating system name, architecture and version. */
    public final void writePlatform(Platform value) {
        writeString(value.getOsName());
        writeString(value.getArchString());
        writeString(value.getVersionString());
    }

    /** Writes runtime name, version and vendor. */
    public final void writeRuntimeInfo(RuntimeInfo value) {
        writeString(value.getName());
        writeString(value.getVersionString());
        writeString(value.getVendor());
    }

    /**
     * Writes a {@link ByteData} block: a compact length prefix followed by the
     * bytes, the same format as {@link #writeByteArray(byte[])}.
     *
     * @param value block data
     */
    public final void writeBlock(ByteData value) {
        int length = value.length();
        // Same layout as writeByteRange, but the data is copied straight from the ByteData into
        // the buffer.
        writeCompactInt(length);
        ensureCapacity(length);
        value.copyTo(buffer, count, length);
        // Advanced after the copy, which must fill exactly length bytes.
        count += length;
    }

    /** Patches a previously reserved int (MSB first) in place, with its two top bits set. */
    protected final void patchHeader(int position, int value) {
        // The top bits 11 match the four-byte form of writeCompactInt, so the patched prefix reads
        // as a compact int; the length must stay below 0x20000000.
        int data = value | 0xc0000000;
        buffer[position++] = (byte) (data >>> 24);
        buffer[position++] = (byte) (data >>> 16);
        buffer[position++] = (byte) (data >>> 8);
        buffer[position++] = (byte) data;
    }

    /**
     * Reserves a 4-byte length prefix at the current position and returns a stream
     * that writes directly into this writer. When the returned stream is closed, the
     * reserved position is patched with the number of bytes written since
     * {@code openOutputStream}, with its two top bits set. No per-stream buffer is allocated.
     */
    public final OutputStream openOutputStream() {
        // Start is recorded before count moves past the four reserved bytes.
        stream.setStart(count);
        ensureCapacity(4);
        // The reserved bytes keep whatever the buffer held until close patches them.
        count += 4; // reserve length
        return stream;
    }
}
