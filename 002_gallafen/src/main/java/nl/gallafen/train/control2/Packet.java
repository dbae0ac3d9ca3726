package nl.gallafen.train.control2;

import java.nio.charset.StandardCharsets;

import nl.gallafen.util.Codec;

/**
 * A message from an OC32 module: the number of the module and the bytes of the message. The data
 * bytes start at the data offset; the raw bytes count from the start of the message.
 */
public final class Packet {
    private final int module;
    private final byte[] bytes;
    private final int dataOffset;

    public Packet(int module, byte[] bytes, int dataOffset) {
        this.module = module;
        this.bytes = bytes;
        this.dataOffset = dataOffset;
    }

    public int getModule() {
        return module;
    }

    /**
     * @return the data byte at the index, 0 to 255
     */
    public int get(int index) {
        return bytes[dataOffset + index] & 0xFF;
    }

    /**
     * @return the number of data bytes
     */
    public int length() {
        return bytes.length - dataOffset;
    }

    /**
     * @return the raw index of the first data byte
     */
    public int dataOffset() {
        return dataOffset;
    }

    /**
     * @return the byte at the raw index, 0 to 255
     */
    public int getRaw(int index) {
        return bytes[index] & 0xFF;
    }

    /**
     * @return the text of the data bytes from the index on, up to the terminator byte or the end
     */
    public String getString(int index, int terminator) {
        int start = dataOffset + index;
        int end = start;
        while (end < bytes.length && (bytes[end] & 0xFF) != terminator) {
            end++;
        }
        return new String(bytes, start, end - start, StandardCharsets.ISO_8859_1);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("OC32 ").append(module).append(':');
        for (int i = dataOffset; i < bytes.length; i++) {
            text.append(' ');
            Codec.appendHexByte(text, bytes[i] & 0xFF);
        }
        return text.toString();
    }
}
