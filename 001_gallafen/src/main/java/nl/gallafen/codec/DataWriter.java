package nl.gallafen.codec;

import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.EnumSet;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.file.FileLocation;
import nl.gallafen.io.FileEntry;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.train.cache.bytes.ByteSlice;
import nl.gallafen.util.Day;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.FlagSet;

public class DataWriter {

    private final byte[] scratch = new byte[128];
    private final char[] chars = new char[256];
    private final LengthStream lengthStream;
    private final int initialCapacity;
    private byte[] buffer;
    private int position;
    private int pendingLengthPos = -1;

    /**
     * A new writer with given initial capacity.
     * @param capacity initial or reset capacity of the buffer
     */
    public DataWriter(int capacity) {
        this.initialCapacity = capacity;
        this.buffer = new byte[capacity];
        this.lengthStream = new LengthStream(this);
    }

    /* methods */

    /**
     * reset position in buffer
     */
    public final void reset() {
        position = 0;
        pendingLengthPos = -1;
    }

    /**
     * Shrink buffer to initial capacity after reset()
     */
    public final void shrink() {
        if (position == 0 && buffer.length > initialCapacity) {
            buffer = new byte[initialCapacity];
        }
    }

    /**
     * Returns the nr of bytes written.
     * @return size / bytes written
     */
    public final int size() {
        return position;
    }

    /**
     * Copies the buffer to a byte array of the size of the nr of bytes written.
     * @return byte array
     */
    public final byte[] toByteArray() {
        int size = position;
        byte[] b = new byte[size];
        if (size > 0) {
            System.arraycopy(buffer, 0, b, 0, size);
        }
        return b;
    }

    /**
     * Copy the number of bytes written to the given byte array, starting at its given offset.
     * @param dest  destination byte array
     * @param pos   start pos of destination byte array
     * @param len   bytes to copy
     */
    public final void copyTo(byte[] dest, int pos, int len) {
        int size = Math.min(position, len);
        if (size > 0) {
            System.arraycopy(buffer, 0, dest, pos, size);
        }
    }

    /**
     * Returns a byte slice holding a copy of the bytes written.
     * @return byte slice with size of bytes written
     */
    public final ByteSlice toSlice() {
        return ByteSlice.copyOfRange(buffer, 0, position);
    }

    /** Reserves 4 bytes for the length of the content that follows */
    public final void markLength() {
        this.pendingLengthPos = position;
        writeInt(-1);
    }

    /** Writes the nr of bytes to the marked length position */
    public final void fixLength() {
        if (this.pendingLengthPos < 0) { return; }
        final int nrOfBytes = this.position-this.pendingLengthPos-4;
        int i = this.pendingLengthPos;
        buffer[i++] = (byte) (nrOfBytes >>> 24);
        buffer[i++] = (byte) (nrOfBytes >>> 16);
        buffer[i++] = (byte) (nrOfBytes >>> 8);
        buffer[i++] = (byte) nrOfBytes;
        this.pendingLengthPos = -1;
    }

    /**
     * Ensures the buffer capacity for extra n bytes
     * @param n extra bytes
     */
    private void ensureCapacity(int n) {
        if (position+n <= buffer.length) { return; }
        final byte[] newBuffer = new byte[Math.max(position + n, position * 2)];
        System.arraycopy(buffer, 0, newBuffer, 0, position);
        buffer = newBuffer;
    }

    /* write functions; BE = Big Endian */

    public final void writeByte(int byteValue) {
        ensureCapacity(1);
        buffer[position++] = (byte) byteValue;
    }

    public final void writeBoolean(boolean bool) {
        writeByte(bool ? 1 : 0);
    }

    public final void writeShort(int short16) {
        ensureCapacity(2);
        buffer[position++] = (byte) (short16 >>> 8);
        buffer[position++] = (byte) short16;
    }

    public final void writeChar(int char16) {
        ensureCapacity(2);
        buffer[position++] = (byte) (char16 >>> 8);
        buffer[position++] = (byte) char16;
    }

    public final void writeInt(int int32) {
        ensureCapacity(4);
        buffer[position++] = (byte) (int32 >>> 24);
        buffer[position++] = (byte) (int32 >>> 16);
        buffer[position++] = (byte) (int32 >>> 8);
        buffer[position++] = (byte) int32;
    }

    public final void writeIntN(int int32, int nBytes) {
        if (nBytes == 0) { return; }
        ensureCapacity(nBytes);
        int shift = (nBytes - 1) << 3; // (nBytes - 1) * 8
        for (int i = 0; i < nBytes; i++) {
            buffer[position++] = (byte) (int32 >>> shift);
            shift -= 8;
        }
    }

    public final void writeLong(long long64) {
        ensureCapacity(8);
        buffer[position++] = (byte) (long64 >>> 56);
        buffer[position++] = (byte) (long64 >>> 48);
        buffer[position++] = (byte) (long64 >>> 40);
        buffer[position++] = (byte) (long64 >>> 32);
        buffer[position++] = (byte) (long64 >>> 24);
        buffer[position++] = (byte) (long64 >>> 16);
        buffer[position++] = (byte) (long64 >>> 8);
        buffer[position++] = (byte) long64;
    }

    public final void writeLongN(long long64, int nBytes) {
        if (nBytes == 0) { return; }
        ensureCapacity(nBytes);
        int shift = (nBytes - 1) << 3; // (nBytes - 1) * 8
        for (int i=0; i < nBytes; i++) {
            buffer[position++] = (byte) (long64 >>> shift);
            shift -= 8;
        }
    }

    public final void writeFloat(float float32) {
        writeInt(Float.floatToIntBits(float32));
    }

    public final void writeDouble(double double64) {
        writeLong(Double.doubleToLongBits(double64));
    }

    public final void writeCompressedInt(int color) {
        if (color < -31) {
            writeByte(0xE0);
            writeInt(color);
        } else if (color < 0x80) { // 1 byte
            writeByte(color);
        } else if (color < 0x4000) { // 2 bytes
            writeByte(color >>> 8 | 0x80);
            writeByte(color);
        } else if (color < 0x20000000) { // 4 bytes
            writeInt(color | 0xC0000000);
        } else {
            writeByte(0xE0); // prefix for int32
            writeInt(color);
        }
    }

    public final void writeString(String s) {
        if (s == null) {
            writeByte(0xFF); // 255 stands for 'null'
            return;
        }
        final int length = s.length();
        // write empty string in 1 byte
        if (length == 0) {
            writeByte(0);
            return;
        }
        final int nrOfChars = Math.min(chars.length, length);
        s.getChars(0, nrOfChars, chars, 0);
        // write latin1 string with a 1 byte length
        if (length < 128) {
            if (writeLatin1(length)) { return; }
        }
        // write UTF16 string in length = 2 or 4 bytes
        writeStringLength(length, 0x20);
        for (int i = 0; i < nrOfChars; i++) {
            writeChar(chars[i]);
        }
        for (int i = nrOfChars; i < length; i++) {
            writeChar(s.charAt(i));
        }
    }

    private boolean writeLatin1(int length) {
        for (int i = 0; i < length; i++) {
            final char c = chars[i];
            if (c >>> 8 != 0) { return false; }
            scratch[i] = (byte) c;
        }
        writeByte(length & 0x7F);  // a length byte with the high bit clear marks latin1
        ensureCapacity(length);
        System.arraycopy(scratch, 0, buffer, position, length);
        position += length;
        return true;
    }

    private void writeStringLength(int length, int lengthFlag) {
        if (length < 0x1000) {
            writeByte(length >>> 8 | lengthFlag | 0x80); // 2 byte length
            writeByte(length);
        } else { // 4 byte length
            writeByte(length >>> 24 & 0x0F | lengthFlag | 0xC0);
            writeByte(length >>> 16);
            writeByte(length >>> 8);
            writeByte(length);
        }
    }

    public final void writeChars(CharSequence cs) {
        if (cs == null) {
            writeByte(0xFF); // 255 stands for 'null'
            return;
        }
        final int length = cs.length();
        // write empty string in 1 byte
        if (length == 0) {
            writeByte(0);
            return;
        }
        writeStringLength(length, 0x20); // write UTF16 string in length = 2 or 4 bytes
        for (int i = 0; i < length; i++) {
            writeChar(cs.charAt(i));
        }
    }

    /** @see DataReader#readIdentifier */
    public final void writeIdentifier(Day day) {
        writeByte(day.getValue());
    }

    /** @see DataReader#readToken(Class) */
    public final void writeToken(FlagSet token) {
        writeInt(token.getBits());
    }

    public final void writeTokenValue(FlagSet value) {
        writeInt(value.getBits());
    }

    /** Writes a string of at most 255 chars with a 1 byte length, one byte per char. */
    protected final void writeRawString(String s) {
        int length = s.length();
        writeByte(length);
        if (length > 0) {
            s.getChars(0, length, chars, 0);
            for (int i = 0; i < length; i++) {
                writeByte(chars[i]);
            }
        }
    }

    /** @see DataReader#readEnumOrDefault */
    public final void writeEnum(Enum e) {
        if (e != null) {
            writeByte(e.ordinal());
            writeRawString(e.name());
        } else {
            writeByte(0); // ordinal 0
            writeByte(0); // write a 0-byte to indicate no string
        }
    }

    public final void writeEnumSet(EnumSet set) {
        writeCompressedInt(set.size());
        for (Object val : set) {
            writeEnum((Enum)val);
        }
    }

    public final void writeBytes(byte[] byteArray) {
        if (byteArray != null) {
            writeByteRange(byteArray, 0, byteArray.length);
        } else { // treat null specially, as empty
            writeCompressedInt(0);
        }
    }

    public final void writeByteRange(byte[] byteArray, int startPos, int len) {
        writeCompressedInt(len);
        if (len > 0) {
            appendBytes(byteArray, startPos, len);
        }
    }

    protected final void appendBytes(byte[] byteArray, int startPos, int len) {
        ensureCapacity(len);
        System.arraycopy(byteArray, startPos, buffer, position, len);
        position += len;
    }

    public final void writePair(Pair pair) {
        writeString(pair.getFirst());
        writeString(pair.getSecond());
    }

    public final void writeTuple(FileLocation tuple) {
        if (tuple == null) {
            writeString("");
        } else {
            writeString(tuple.getName());
            writeString(tuple.encode());
        }
    }

    public final void writeStamped(FileEntry stamped) {
        writeString(stamped.getName());
        writeToken(stamped.getAttributes());
        writeLong(stamped.getSize());
        writeLong(stamped.getLastModified().toEpochMilli());
    }

    public final void writeDateTime(LocalDateTime dateTime) {
        writeLong(dateTime.toEpochSecond(ZoneOffset.UTC));
    }

    public final void writeDate(LocalDate date) {
        writeShort(date.getYear());
        writeByte(date.getMonthValue());
        writeByte(date.getDayOfMonth());
    }

    public final void writeTime(LocalTime time) {
        writeLong(time.toNanoOfDay());
    }

    public final void writeEnvelope(ServerInfo connection) {
        writeString(connection.getName());
        writeLong(0L); // unused field
        writeString(connection.getAppName());
        writeVersion(connection.getKey());
        writeDateTime(connection.getTimestamp());
        writeLong(0L); // unused field
        writeContact(connection.getPlatform());
        writeProfile(connection.getJavaRuntime());
    }

    public final void writeVersion(Version version) {
        if (version == null) {
            writeCompressedInt(-1);
            return;
        }
        writeCompressedInt(version.getMajor());
        writeCompressedInt(version.getMinor());
        writeCompressedInt(version.getPatch());
        writeCompressedInt(version.getBuild());
    }

    public final void writeContact(PlatformInfo settings) {
        writeString(settings.getOsName());
        writeString(settings.getArchString());
        writeString(settings.getVersionString());
    }

    public final void writeProfile(JavaRuntime options) {
        writeString(options.getName());
        writeString(options.getVersionString());
        writeString(options.getVendor());
    }

    /**
     * Writes an int as a 4 byte compressed int at the given position.
     * Does not advance the position pointer.
     * @param pos   position of first byte
     * @param int32 int to write
     */
    protected final void patchInt(int pos, int int32) {
        int32 |= 0xC0000000; // sets the leading bits of the 4 byte compressed int prefix
        int i = pos;
        buffer[i++] = (byte) (int32 >>> 24);
        buffer[i++] = (byte) (int32 >>> 16);
        buffer[i++] = (byte) (int32 >>> 8);
        buffer[i++] = (byte) (int32);
    }

    /* ****************
     ***   blocks   ***
     *******************/

    public final void writeBlock(FixedBytes block) {
        int nrOfBytes = block.size();
        writeCompressedInt(nrOfBytes);
        ensureCapacity(nrOfBytes);
        block.copyTo(buffer, position, nrOfBytes);
        position += nrOfBytes;
    }

    /**
     * Open a binary output stream that writes into this writer, after 4 bytes reserved for
     * its length.
     */
    public final OutputStream openStream() {
        lengthStream.begin(position);
        ensureCapacity(4);
        position += 4; // make room for the length marker
        return lengthStream;
    }
}
