package nl.gallafen.communication.serial.network;

import java.io.ByteArrayOutputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import nl.gallafen.app.Version;
import nl.gallafen.communication.discovery.ServerInfo;
import nl.gallafen.text.Encoding;
import nl.gallafen.util.JavaRuntime;
import nl.gallafen.util.PlatformInfo;

/**
 * Writing binary message data over the internet.
 */
public final class MessageWriter {
    private final ByteArrayOutputStream buffer;

    /**
     * Create a new MessageWriter with the given buffer size.
     *
     * @param size initial capacity of the message buffer
     */
    public static MessageWriter create(int size) {
        return new MessageWriter(new ByteArrayOutputStream(size));
    }

    private MessageWriter(ByteArrayOutputStream buffer) {
        this.buffer = buffer;
    }

    /**
     * Construct a new message buffer and write the header bytes.
     *
     * @param type message type
     * @param port port number
     */
    public void startMessage(MessageType type, int port) {
        buffer.reset();
        buffer.write(type.getCode());
        buffer.write(port);
    }

    /**
     * Write a boolean value to the output.
     *
     * @param value write a {@code boolean} as {@code byte}, with {@code false} == {@code 0},
     *              and {@code true} == {@code 1}.
     * @return this writer
     */
    public final MessageWriter writeBoolean(boolean value) {
        buffer.write(value ? 1 : 0);
        return this;
    }

    /**
     * Write a single byte.
     *
     * <pre>
     * 0x000 - 0x0ff : positive values 0..255
     * 0x100 - ------: truncate to 0..255
     * </pre>
     *
     * @param value {@code byte} write an unsigned 8-bit integer to the output.
     * @return this writer
     */
    public final MessageWriter writeByte(int value) {
        buffer.write(value & 0x0ff);
        return this;
    }

    /**
     * Write a 16-bit integer value to the output.
     *
     * <pre>
     * Big endian order
     * 0x00000 - 0x0ffff : positive values 0..65535
     * 0x10000 - -------: truncate to 0..65535
     * </pre>
     *
     * @param value {@code short /unsigned} to write
     * @return this writer
     */
    public final MessageWriter writeShort(int value) {
        buffer.write(value >>> 8); // high byte first
        buffer.write(value);
        return this;
    }

    /**
     * Write a 32-bit integer value to the output.
     *
     * Big endian order
     *
     * @param value integer value to write
     * @return this writer
     */
    public final MessageWriter writeInt(int value) {
        buffer.write(value >>> 24);
        buffer.write(value >>> 16);
        buffer.write(value >>> 8);
        buffer.write(value);
        return this;
    }

    /**
     * Write 64-bit integer value to the output.
     *
     * Big endian order
     *
     * @param value the {@code long} data value
     * @return this writer
     */
    public final MessageWriter writeLong(long value) {
        writeInt((int)(value >> 32));
        writeInt((int)value);
        return this;
    }

    /**
     * Write a string to the output.
     *
     * @param value string to write, may be {@code null} or empty.
     * @return this writer
     */
    public final MessageWriter writeString(String value) {
        if (value == null || value.length() == 0) {
            buffer.write(0);
        } else {
            byte[] bytes = Encoding.UTF8.encode(value);
            buffer.write(bytes, 0, bytes.length);
            buffer.write(0); // zero terminate
        }
        return this;
    }

    /**
     * Write a local date-time to the output.
     *
     * @param time local time stamp
     */
    public final void writeDateTime(LocalDateTime time) {
        writeLong(time.toEpochSecond(ZoneOffset.UTC));
    }

    public final void writeInfo(ServerInfo info) {
        writeString(info.getName());
        writeString(info.getAppName());
        writeVersion(info.getKey());
        writeDateTime(info.getTimestamp());
        writeDevice(info.getPlatform());
        writeConfig(info.getJavaRuntime());
    }

    public void writeVersion(Version version) {
        if (version == null) {
            writeByte(-1);
        } else {
            writeByte(version.getMajor());
            writeByte(version.getMinor());
            writeByte(version.getPatch());
            writeShort(version.getBuild());
        }
    }

    public void writeDevice(PlatformInfo device) {
        writeString(device.getOsName());
        writeString(device.getArchString());
        writeString(device.getVersionString());
    }

    public void writeConfig(JavaRuntime config) {
        writeString(config.getName());
        writeString(config.getVersionString());
        writeString(config.getVendor());
    }

    /**
     * Build the message from the currently filled buffer.
     *
     * @return message with data written
     */
    public Message build() {
        return new Message(buffer.toByteArray());
    }
}
