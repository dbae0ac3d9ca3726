package nl.gallafen.communication.serial.network;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;

/**
 * Reading binary data from the internet.
 */
public final class MessageReader {
    private final Message message;
    private int position = 0;

    /**
     * Construct a new reader for the given message.
     *
     * <pre>position==0</pre>
     *
     * @param message message data to read primitives from
     */
    public MessageReader(Message message) {
        this.message = message;
    }

    public MessageType readType() {
        return message.getType();
    }

    public int readParam() {
        return message.getParam();
    }

    /**
     * Check if all data has been read.
     *
     * @return {@code true} if there is no more data to read
     */
    public boolean isAtEnd() {
        return position >= message.getDataLength();
    }

    /**
     * Read a single unsigned byte.
     *
     * @return unsigned {@code byte} value
     *
     * @see MessageWriter#writeByte(int)
     */
    public int readUnsignedByte() {
        return message.getDataByte(position++);
    }

    /**
     * <pre>
     * 0x000 - 0x07f : positive values 0..127
     * 0x080 - 0x0ff : negative values -128..-1
     * </pre>
     *
     * @return signed byte
     */
    public int readByte() {
        int b = readUnsignedByte();
        return b < 128 ? b : b - 256;
    }

    /**
     * Read the next 16-bit integer.
     *
     * Big endian order
     *
     * @return short unsigned integer
     */
    public int readUnsignedShort() {
        int index = position;
        position = index + 2;
        return message.readShort(index);
    }

    /**
     * Read a two-byte signed short integer.
     *
     * @return signed short value
     *
     * @see MessageWriter#writeShort(int)
     */
    public int readShort() {
        int value = readUnsignedShort();
        return value < 32768 ? value : value - 65536;
    }

    /**
     * Read a 32-bit integer value from the input.
     *
     * Big endian order
     *
     * @return int value
     *
     * @see MessageWriter#writeInt(int)
     */
    public int readInt() {
        int index = position;
        position = index + 4;
        return message.readInt(index);
    }

    /**
     * Read 64-bit integer value from the input.
     *
     * Big endian order
     *
     * @return the long value
     * @see MessageWriter#writeLong(long)
     */
    public long readLong() {
        return ((readInt() & 0xffffffffL) << 32) | (readInt() & 0xffffffffL);
    }

    /**
     * Read the null-terminated string written with {@link MessageWriter#writeString(String)} from the input.
     *
     * @return string, may be empty
     *
     * @see MessageWriter#writeString(String)
     */
    public String readString() {
        int index = position;
        int n = message.readStringLength(index);
        if (n == 0) {
            ++position;
            return "";
        } else {
            position += n + 1;
            return message.readString(index, n);
        }
    }

    public int readBytes(byte[] array, int offset, int length) {
        length = Math.min(length, message.getDataLength() - position);
        message.copyTo(position,  array, offset, length);
        position += length;
        return length;
    }

    /**
     * Read local time stamp from the input.
     *
     * @return local date time
     */
    public LocalDateTime readDateTime() {
        return LocalDateTime.ofEpochSecond(readLong(), 0, ZoneOffset.UTC);
    }

    public ServerInfo readInfo() {
        String name = readString();
        String device = readString();
        Version version = readVersion();
        LocalDateTime timestamp = readDateTime();
        PlatformInfo platform = readDevice();
        JavaRuntime jvm = readConfig();
        return new ServerInfo(name, device, version, timestamp, platform, jvm);
    }

    public Version readVersion() {
        int major = readByte();
        if (major < 0) {
            return null;
        } else {
            return Version.of(major, readByte(), readByte(), readShort());
        }
    }

    public PlatformInfo readDevice() {
        String name = readString();
        String architecture = readString();
        String version = readString();
        return PlatformInfo.create(name, architecture, version);
    }
    public JavaRuntime readConfig() {
        String name = readString();
        String javaVersion = readString();
        String vendor = readString();
        return JavaRuntime.create(name, javaVersion, vendor);
    }

}
