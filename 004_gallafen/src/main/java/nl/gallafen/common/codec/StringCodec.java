package nl.gallafen.common.codec;

import java.nio.charset.Charset;

import nl.gallafen.common.text.Decoder;

/**
 * Converts strings to and from the bytes of a message in one character set.
 */
public final class StringCodec implements Decoder {

    private final Charset charset;

    public StringCodec(Charset charset) {
        this.charset = charset;
    }

    /**
     * Writes the string's bytes into the array; bytes beyond the given length are left out.
     */
    public void encode(String s, byte[] data, int offset, int length) {
        final byte[] bytes = s.getBytes(charset);
        System.arraycopy(bytes, 0, data, offset, Math.min(length, bytes.length));
    }

    @Override
    public String decode(byte[] data, int offset, int length) {
        return new String(data, offset, length, charset);
    }
}
