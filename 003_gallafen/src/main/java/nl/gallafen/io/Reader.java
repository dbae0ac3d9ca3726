/*
 * Decodes a big-endian binary wire format from a ByteSliceInputStream. Every value is built from
 * readUnsignedByte or a counted bulk read, so advance can track progress. mark reads a four-byte
 * record length into marker. Each read then decrements it, and reset skips whatever part of the
 * record is left. Checked I/O exceptions are thrown unchecked through rethrow.
 */
package nl.gallafen.io;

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
import nl.gallafen.communication.iface.ServerInfo;
import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.Ordinal;
import nl.gallafen.util.Platform;
import nl.gallafen.util.RuntimeInfo;

public final class Reader {

    private static final Logger LOG = Logger.getLogger(Reader.class.getName());

    private static final byte[] EMPTY = new byte[0];


    ////////// Construction //////////

    private final ByteSliceInputStream stream;
    /**
     * -1 means no record is open.
     */
    private int marker = -1;

    public Reader(ByteSliceInputStream stream) {
        this.stream = stream;
    }

    public void close() {
        try {
            stream.close();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public int available() {
        return stream.available();
    }

    public int remaining() {
        // Inside a marked record, this is the number of record bytes left, not the number of
        // stream bytes left.
        return marker < 0 ? stream.available() : marker;
    }

    /**
     * Marks do not nest. A new length replaces any open one.
     */
    public final void mark() {
        marker = readInt();
    }

    /**
     * A marker of 0 means the record was read completely, so nothing is skipped.
     */
    public final void reset() {
        try {
            if (marker < 0) {
                throw new IOException("No marker set to skip");
            } else if (marker > 0) {
                stream.skip(marker);
            }
            marker = -1;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private final void advance(int n) {
        if (marker >= 0) {
            marker -= n;
        }
    }

    public final Reader skip(int n) {
        stream.skip(n);
        advance(n);
        return this;
    }

    ////////// Binary numbers //////////

    public final int readUnsignedByte() {
        // Returns 0 to 255 and throws EOFException at the end of the stream. All multi-byte
        // readers below build on this.
        try {
            int b = stream.read();
            if (b < 0) {
                throw new EOFException();
            }
            advance(1);
            return b;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final boolean readBoolean() {
        return (readUnsignedByte() & 1) != 0;
    }

    public final byte readByte() {
        return (byte) readUnsignedByte();
    }

    public final short readShort() {
        // Java evaluates operands left to right, so the first byte is the high one. Bytes 0x12
        // 0x34 give 0x1234. readShortLE gives 0x3412 for the same bytes.
        return (short) (readUnsignedByte() << 8 | readUnsignedByte());
    }

    public final short readShortLE() {
        return (short) (readUnsignedByte() | readUnsignedByte() << 8);
    }

    public final char readChar() {
        return (char) (readUnsignedByte() << 8 | readUnsignedByte());
    }

    public final char readCharLE() {
        return (char) (readUnsignedByte() | readUnsignedByte() << 8);
    }

    public final int readInt() {
        return (readUnsignedByte() << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte());
    }

    /**
     * Reads n big-endian bytes. For example, n=3 with bytes 01 02 03 gives 0x010203. For n above
     * 4, the earliest bytes are shifted out.
     */
    public final int readIntN(int n) {
        if (n == 0) {
            return 0;
        }
        int v = readUnsignedByte();
        for (int i = 1; i < n; i++) {
            v = v << 8 | readUnsignedByte();
        }
        return v;
    }

    public final int readIntLE() {
        return (readUnsignedByte() | readUnsignedByte() << 8 | readUnsignedByte() << 16 | readUnsignedByte() << 24);
    }

    public final long readLongN(int n) {
        if (n == 0) {
            return 0;
        }
        long v = readUnsignedByte();
        for (int i = 1; i < n; i++) {
            v = v << 8 | readUnsignedByte();
        }
        return v;
    }

    public final long readLong() {
        // The mask stops the low int from being sign-extended. Otherwise a low word of 0xFFFFFFFF
        // would become -1L and overwrite the high word.
        return (long) (readInt()) << 32 | (long) readInt() & 0xffffffffL;
    }

    public final float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * The prefix bits choose the size. For example, 0x05 gives 5, 0x81 0x02 gives 258, 0xC0 takes
     * three more bytes and 0xE0 takes a full int.
     */
    public final int readCompressedInt() {
        final int ch = readUnsignedByte();
        if ((ch & 0x80) == 0) {
            // 0...000 (7 bits)
            return ch & 0x7f;
        } else if ((ch & 0x40) == 0) {
            // 10..0000 (14 bits)
            return (ch & 0x3f) << 8 | readUnsignedByte();
        } else if ((ch & 0x20) == 0) {
            // 110.0000 (29 bits)
            return (ch & 0x1f) << 24 | readUnsignedByte() << 16 | readUnsignedByte() << 8 | readUnsignedByte();
        } else if (ch == 0xE0) {
            // 11100000 (32 bits)
            return readInt();
        } else {
            // Bytes 0xE1 to 0xFF come back as negative values, so 0xFF gives -1. readVersion and
            // readBytes depend on this.
            return (byte) ch;
        }
    }


    ////////// Texts //////////


    /**
     * Reads a string, which may be empty or null.
     *
     * @return the string or null
     */
    public final String readString() {
        // 0 means an empty string and 0xFF means null. A clear top bit means a Latin-1 string of
        // that many bytes, so the length ranges from 1 to 127.
        final int flags = readUnsignedByte();
        if (flags == 0) {
            return "";
        } else if (flags == 0xFF) {
            return null;
        } else if ((flags & 0x80) == 0) {
            // 0...000 (7 bits)
            return readText(Encoding.LATIN1, flags & 0x7f);
        } else {
            // long length
            final int length = readStringLength(flags);
            // Bits 0x30 select the encoding. UTF-16 lengths count characters, so the length is
            // doubled to get bytes. The value 0x30 gives the placeholder text.
            switch (flags & 0x30) {
                case 0:
                    return readText(Encoding.UTF8, length);
                case 16:
                    return readText(Encoding.LATIN1, length);
                case 32:
                    return readText(Encoding.UTF16, length << 1);
            }
            return "Unknown String";
        }
    }
    
    /**
     * The low nibble supplies the high bits of the length. For example, flags 0x91 followed by
     * 0x2C gives a 12-bit length of 300, read as Latin-1. With 0x40 set, three more bytes form a
     * 28-bit length.
     */
    private int readStringLength(int flags) {
        final int high = flags & 0xf;
        if ((flags & 0x40) == 0) {
            // 10..0000 (12 bits)
            return high << 8 | readUnsignedByte();
        } else {
            // 110.0000 (28 bits)
            return (high << 24) | (readUnsignedByte() << 16) | (readUnsignedByte() << 8) | readUnsignedByte();
        }
    }

    public final String readText(Encoding encoding, int len) {
        // len is the byte count taken from the stream, so it is counted against the record before
        // the read.
        advance(len);
        return stream.readString(encoding, len);
    }


    ////////// Collections //////////

    
    public final Ordinal readEnumValue(Ordinal type) {
        // The byte is signed, so values above 127 arrive as negative. Unknown values are handled
        // by the type. For example, Direction returns the receiver.
        return type.withOrdinal(readByte());
    }
    
    public final FlagSet readFlagged(Class flags) {
        return FlagSet.fromMask(readInt(), flags);
    }

    public final Enum readEnumOf(Enum fallback) {
        return readEnumOrDefault(fallback.getDeclaringClass(), fallback);
    }

    public final Enum readEnum(Class type) {
        return readEnumOrDefault(type, null);
    }

    /**
     * The ordinal byte is read only to keep the stream aligned and to log it. The name alone
     * resolves the constant. An empty name or an unknown name yields the fallback.
     */
    public final Enum readEnumOrDefault(Class type, Enum fallback) {
        int ordinal = readUnsignedByte();
        String name = readString();
        if (name == null || name.length() == 0) {
            if (ordinal != 0) {
                // non null ordinal but no name: discard
                LOG.warning("Could not read enum with ordinal " + ordinal);
            }
        } else {
            try {
                return Enum.valueOf(type, name);
            } catch (IllegalArgumentException ex) {
                LOG.warning("Unknown value for enum " + type.getName() + " : " + name);
            }
        }
        return fallback;
    }

    /**
     * The set can hold fewer elements than the count says, because null entries are skipped and
     * duplicates collapse.
     */
    public final EnumSet readEnumSet(Class type) {
        EnumSet set = EnumSet.noneOf(type);
        int len = readCompressedInt();
        for (int i = 0; i < len; i++) {
            Enum value = readEnum(type);
            if (value != null) {
                set.add(value);
            } else {
                LOG.warning("Empty enum type");
            }
        }
        return set;
    }


    ////////// Specialized Collections //////////


    public final byte[] readBytes() {
        final int size = readCompressedInt();
        // Every empty result shares the same array instance.
        if (size == 0) {
            return EMPTY; // return nothing
        }
        // A negative size comes from the 0xE1 to 0xFF prefixes.
        if (size < 0 || size > stream.available()) {
            try {
                throw new EOFException("Invalid byte array length: " + size);
            } catch (Throwable t) {
                throw rethrow(t);
            }
        }
        byte[] b = new byte[size];
        int read = stream.read(b, 0, size);
        // advance uses the byte count actually read.
        advance(read);
        return b;
    }

    public Version readVersion() {
        final int major = readCompressedInt();
        // A first byte of 0xFF decodes as -1 and stands for an absent version.
        if (major < 0) {
            return null;
        }
        return Version.of(major, readCompressedInt(), readCompressedInt(), readCompressedInt());
    }

    public FileEntry readRecord() {
        // The arguments are evaluated left to right. The wire order is name, a four-byte flag
        // mask, a long and epoch milliseconds.
        return FileEntry.create(readString(), readFlagged(FileFlag.class), readLong(), Instant.ofEpochMilli(readLong()));
    }

    public LocalDateTime readDateTime() {
        // The value is whole seconds since the epoch in UTC, with no nanoseconds.
        return LocalDateTime.ofEpochSecond(readLong(), 0, ZoneOffset.UTC);
    }


    public LocalDate readDate() {
        // The layout is a two-byte year followed by one byte each for month and day.
        return LocalDate.of(readShort(), readByte(), readByte());
    }

    public LocalTime readTime() {
        return LocalTime.ofNanoOfDay(readLong());
    }
    
    public ServerInfo readDescriptor() {
    	final String hostName = readString();
    	// This long, and the one read below, are read and discarded only to keep the following
    	// fields aligned.
    	readLong();
        final String appName = readString();
        final Version appVersion = readVersion();
        final LocalDateTime timestamp = readDateTime();
        readLong();
        final Platform platform = readPlatform();
        final RuntimeInfo runtimeInfo = readRuntimeInfo();
        return new ServerInfo(hostName, appName, appVersion, timestamp, platform, runtimeInfo);
    }

    public Platform readPlatform() {
        return Platform.create(readString(), readString(), readString());
    }

    public RuntimeInfo readRuntimeInfo() {
        return RuntimeInfo.create(readString(), readString(), readString());
    }


    ////////// Specialized Streams //////////


    public ByteSliceInputStream readSubStream() {
        final int size = readCompressedInt();
        // The slice bytes count as consumed from any open record.
        advance(size);
        return stream.readSlice(size);
    }

    public ByteData readSegment(BlockFactory blocks) {
        final int size = readCompressedInt();
        advance(size);
        return stream.readBlock(size, blocks);
    }
    
    /**
     * T is inferred as RuntimeException at each call site, so checked exceptions escape without
     * being declared. The method never returns, and the throw before each call only satisfies flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
