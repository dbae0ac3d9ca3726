/*
 * Decodes values from a ByteBlock in a compact big-endian format: fixed-width numbers,
 * variable-length ints, strings tagged with their encoding, enums, dates and composite records,
 * each read field by field in a fixed order. Every read goes through readUnsignedByte or advances
 * the marker directly, so an optional byte budget set by setMarker shrinks as data is consumed and
 * skipToMarker can jump past whatever part of a section was not read. I/O errors, including
 * EOFException at end of input or on an out-of-range length, are thrown unchecked through rethrow
 * rather than declared.
 */
package nl.gallafen.codec;

import java.io.EOFException;
import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.EnumSet;
import java.util.logging.Logger;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.io.FileEntry;
import nl.gallafen.io.FileFlag;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.data.BlockType;
import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.Day;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;
import nl.gallafen.util.FlagSet;

public final class DataReader {

    private static final Logger logger = Logger.getLogger(DataReader.class.getName());
    private static final byte[] EMPTY_BYTES = new byte[0];
    private final ByteBlock source;
    /**
     * Bytes left in the current marked section, or -1 when no marker is set.
     */
    private int marker = -1;


    public DataReader(ByteBlock source) {
        this.source = source;
    }

    /** Closes the underlying source. */
    public void close() {
        try {
            source.close();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int available() {
        return source.available();
    }

    public int remaining() {
        // While a marker is set, this reports the bytes left in the marked section rather than
        // everything left in the source.
        return marker < 0 ? source.available() : marker;
    }

    /** Reads an int as the byte count that {@link #skipToMarker skipToMarker} skips to. */
    public final void setMarker() {
        marker = readIntBE();
    }

    /**
     * Skip the remaining data up to the marker.
     */
    public final void skipToMarker() {
        try {
            if (marker < 0) {
                throw new IOException("No marker set to skip");
            }
            if (marker > 0) {
                // A marker of 0 means the section was read exactly, so nothing is skipped; reading
                // past the section leaves the marker negative, which counts as "no marker" on the
                // next call.
                source.skip(marker);
            }
            marker = -1; // reset marker
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private final void advanceMarker(int n) {
        if (marker >= 0) {
            marker -= n;
        }
    }

    /* skip functions */

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final DataReader skip(int n) {
        source.skip(n);
        // The marker is reduced by n, the requested count, whatever source.skip actually skipped.
        advanceMarker(n);
        return this;
    }

    /* basic data types */

    public final int readUnsignedByte() {
        try {
            final int b = source.read();
            // A negative result from the source means end of input, reported as EOFException so
            // callers never mistake -1 for a data byte.
            if (b < 0) {
                throw new EOFException();
            }
            advanceMarker(1);
            return b;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final boolean readBoolean() {
        // Only the lowest bit counts, so a stored 2 reads as false.
        return (readUnsignedByte() & 1) != 0;
    }

    public final byte readByte() {
        return (byte) readUnsignedByte();
    }

    // BE = Big Endian, LE = Little Endian

    public final short readShortBE() {
        // Java evaluates operands left to right, so the first byte read becomes the high byte; the
        // LE variants rely on the same order to put it low.
        return (short) (readUnsignedByte() << 8 | readUnsignedByte());
    }

    public final short readShortLE() {
        return (short) (readUnsignedByte() | readUnsignedByte() << 8);
    }

    public final char readCharBE() {
        return (char) (readUnsignedByte() << 8 | readUnsignedByte());
    }

    public final char readCharLE() {
        return (char) (readUnsignedByte() | readUnsignedByte() << 8);
    }

    public final int readIntBE() {
        return readUnsignedByte() << 24 | readUnsignedByte() << 16
               | readUnsignedByte() << 8 | readUnsignedByte();
    }

    public final int readIntN(int nBytes) {
        if (nBytes == 0) {
            return 0;
        }
        int value = readUnsignedByte();
        for (int i=1; i < nBytes; i++) {
            // Each further byte shifts the earlier ones up by 8, e.g. nBytes 3 with bytes 01 02 03
            // gives 0x010203 = 66051.
            value = value<<8 | readUnsignedByte();
        }
        return value;
    }

    public final int readIntLE() {
        return readUnsignedByte() | readUnsignedByte() << 8
               | readUnsignedByte() << 16 | readUnsignedByte() << 24;
    }

    public final long readLongN(int nBytes) {
        if (nBytes == 0) {
            return 0;
        }
        long value = readUnsignedByte();
        for (int i=1; i < nBytes; i++) {
            value = value<<8 | readUnsignedByte();
        }
        return value;
    }

    /*
     * compressed int
     *        0 <= x <       0x80 : 0nnnnnnn
     *     0x80 <= x <     0x4000 : 10nnnnnn nnnnnnnn
     *   0x4000 <= x < 0x20000000 : 110nnnnn nnnnnnnn nnnnnnnn nnnnnnnn
     *      -31 <= x <          0 : x as a single signed byte
     *  otherwise                 : 11100000 followed by a 4 byte int
     *
     * String:
     * 0x00 : empty string, 0xFF : null
     * latin1, length < 0x80 : 0nnnnnnn
     * length <     0x1000  : 10eennnn nnnnnnnn
     * otherwise            : 11eennnn nnnnnnnn nnnnnnnn nnnnnnnn
     * ee : 00 = UTF-8, 01 = latin1, 10 = UTF-16
     */
    public final long readLong() {
        // The low int is masked with 0xFFFFFFFFL so its sign bit is not extended into the high 32
        // bits.
        return (long) readIntBE() << 32 | (readIntBE()) & 0xFFFFFFFFL;
    }

    public final float readFloat() {
        return Float.intBitsToFloat(readIntBE());
    }

    public final double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    public final int readCompressedInt() {
        int first = readUnsignedByte();
        // The number of leading 1 bits in the first byte picks the width, e.g. 0x81 0x02 has one
        // leading 1, giving (0x01 << 8) | 0x02 = 258.
        if ((first & 0x80) == 0) {
            return first & 0x7F;
        }
        if ((first & 0x40) == 0) {
            return (first & 0x3F) << 8 | readUnsignedByte();
        }
        if ((first & 0x20) == 0) {
            return (first & 0x1F) << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8
                   | readUnsignedByte();
        }
        // 0xE0 is the escape for a full 4-byte int, used for values outside the compact ranges.
        if (first == 0xE0) {
            return readIntBE();
        }
        // Remaining first bytes 0xE1 to 0xFF are the value itself as a signed byte, so 0xFF gives
        // -1 and 0xE1 gives -31.
        return (byte) first;
    }

    /* string functions */

    public final String readString() {
        int length = readUnsignedByte();
        if (length == 0) {
            return "";
        }
        // This must be checked before the high-bit test, since 0xFF also has the bits of a
        // long-form length.
        if (length == 0xFF) {
            return null;
        }
        String string;
        // A length byte below 0x80 is itself the character count of a latin1 string, e.g. 0x05
        // reads five latin1 bytes.
        if ((length & 0x80) == 0) {
            string = readEncodedString(Encoding.LATIN1, length & 0x7F);
        } else {
            int nBytes = readStringLength(length);
            switch (length & 0x30) {
            case 0x00:
                string = readEncodedString(Encoding.UTF8, nBytes);
                break;
            case 0x10:
                string = readEncodedString(Encoding.LATIN1, nBytes);
                break;
            case 0x20:
                // The UTF-16 length counts chars, so the byte count is doubled.
                string = readEncodedString(Encoding.UTF16, nBytes << 1);
                break;
            default:
                string = "Unknown String"; // fallback
            }
        }
        return string;
    }

    private int readStringLength(int lengthByte) {
        int high = lengthByte & 0x0F;
        // Bit 0x40 clear means one more length byte follows, e.g. 0x81 0x20 gives (1 << 8) | 0x20
        // = 288; set means three more follow.
        if ((lengthByte & 0x40) == 0) {
            return high << 8 | readUnsignedByte();
        }
        return high << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8
               | readUnsignedByte();
    }

    public final String readEncodedString(Encoding encoding, int nBytes) {
        checkLength(nBytes);
        // The marker is advanced before decoding because decodeString consumes from the source
        // directly, not through readUnsignedByte.
        advanceMarker(nBytes);
        return source.decodeString(encoding, nBytes);
    }

    public final Day readIdentifier(Day id) {
        return id.lookup(readByte());
    }

    public final FlagSet readToken(Class clazz) {
        return FlagSet.fromMask(readIntBE(), clazz);
    }

    public final Enum readEnumLike(Enum e) {
        return readEnumOrDefault(e.getDeclaringClass(), e);
    }

    public final Enum readEnumOfClass(Class enumClazz) {
        return readEnumOrDefault(enumClazz, null);
    }

    public final Enum readEnumOrDefault(Class enumClazz, Enum defaultValue) {
        // Both fields are always consumed, so the stream stays aligned even when the default is
        // returned.
        int ord = readUnsignedByte();
        String name = readString();
        if (name == null || name.length() == 0) {
            if (ord != 0) {
                logger.warning("Could not read enum with ordinal " + ord);
            }
            return defaultValue;
        }
        try {
            // Lookup is by name only; the ordinal is used just for the warning above.
            return Enum.valueOf(enumClazz, name);
        } catch (IllegalArgumentException e) { // enum value not found
            logger.warning("Unknown value for enum " + enumClazz.getName() + " : " + name);
            return defaultValue;
        }
    }

    @SuppressWarnings("unchecked")
    public final EnumSet readEnumSet(Class eClass) {
        EnumSet set = EnumSet.noneOf(eClass);
        int nrOfElements = readCompressedInt();
        for (int i = 0; i < nrOfElements; i++) {
            Enum e = readEnumOfClass(eClass);
            // A null entry (empty name, or an unknown name) is logged and left out, so the set can
            // hold fewer elements than the count read.
            if (e != null) {
                set.add(e);
            } else {
                logger.warning("Empty enum type");
            }
        }
        return set;
    }

    public final byte[] readBytes() {
        int nrOfBytes = checkLength(readCompressedInt());
        if (nrOfBytes == 0) {
            // Zero-length reads share one empty array instead of allocating.
            return EMPTY_BYTES;
        }
        byte[] bytes = new byte[nrOfBytes];
        // The marker is reduced by the count that source.read reports, not by nrOfBytes.
        advanceMarker(source.read(bytes, 0, nrOfBytes));
        return bytes;
    }

    public Version readVersion() {
        int major = readCompressedInt();
        // A negative major, written as a single compressed byte such as 0xFF for -1, stands for a
        // missing version; the other three parts are then not read.
        if (major < 0) {
            return null;
        }
        int minor = readCompressedInt();
        int patch = readCompressedInt();
        int build = readCompressedInt();
        return Version.of(major, minor, patch, build);
    }

    public FileEntry readStamped() {
        return FileEntry.create(readString(),
                          readToken(FileFlag.class),
                          readLong(),
                          Instant.ofEpochMilli(readLong()));
    }

    public LocalDateTime readDateTime() {
        // Stored as whole seconds since the epoch in UTC, so the nanosecond part is always zero.
        return LocalDateTime.ofEpochSecond(readLong(), 0, ZoneOffset.UTC);
    }

    public LocalDate readDate() {
        // Year as a 2-byte value, then month and day of month as single bytes.
        return LocalDate.of(readShortBE(), readByte(), readByte());
    }

    public LocalTime readTime() {
        return LocalTime.ofNanoOfDay(readLong());
    }

    public ServerInfo readEnvelope() {
        String host = readString();
        // The fields must be read in exactly the order DataWriter.writeEnvelope writes them; the
        // two longs are read only to keep that order aligned.
        readLong(); // unused field
        String name = readString();
        Version key = readVersion();
        LocalDateTime dateTime = readDateTime();
        readLong(); // unused field
        PlatformInfo settings = readContact();
        JavaRuntime options = readProfile();
        return new ServerInfo(host, name, key, dateTime, settings, options);
    }

    public PlatformInfo readContact() {
        return PlatformInfo.create(readString(), readString(), readString());
    }

    public JavaRuntime readProfile() {
        return JavaRuntime.create(readString(), readString(), readString());
    }

    /* *********************
     *** binary functions ***
     ***********************/

    public ByteBlock readBlock() {
        int nrOfBytes = checkLength(readCompressedInt());
        advanceMarker(nrOfBytes);
        // The length is checked against the available bytes before slicing, and the marker is
        // advanced here because slice consumes without going through readUnsignedByte.
        return source.slice(nrOfBytes);
    }

    public FixedBytes readBinaryBlock(BlockType blockType) {
        int nrOfBytes = checkLength(readCompressedInt());
        advanceMarker(nrOfBytes);
        return source.readFixedBytes(nrOfBytes, blockType);
    }

    private int checkLength(int nBytes) {
        // Negative lengths and lengths beyond what the source holds both raise EOFException before
        // any content is consumed.
        if (nBytes < 0 || nBytes > source.available()) {
            throw rethrow(new EOFException("Invalid length " + nBytes));
        }
        return nBytes;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The unchecked cast lets a checked exception leave a method that does not declare it; the
        // RuntimeException return type allows callers to write throw rethrow(t) so the compiler
        // sees that the branch ends.
        throw (T)t;
    }
}
