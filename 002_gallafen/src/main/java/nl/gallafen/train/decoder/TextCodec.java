package nl.gallafen.train.decoder;

import java.nio.charset.StandardCharsets;

import nl.gallafen.util.text.StringCodec;

/** The character encoding of the names stored in a decoder database: one byte per character, ISO-8859-1. */
public final class TextCodec {

    private static final TextCodec INSTANCE = new TextCodec();

    private final StringCodec codec = new StringCodec(StandardCharsets.ISO_8859_1);

    private TextCodec() {
    }

    /** Returns the shared codec. */
    public static TextCodec getInstance() {
        return INSTANCE;
    }

    /** Decodes length bytes from the offset. */
    public String decode(byte[] data, int offset, int length) {
        return codec.decode(data, offset, length);
    }

    /** Encodes the text from the offset, at most length bytes, and returns the index after the last byte written. */
    public int encode(String text, byte[] data, int offset, int length, byte unknown) {
        codec.encode(text, data, offset, length, unknown);
        return offset + Math.min(length, text.length());
    }
}
