package nl.gallafen.common.codec;

import java.nio.charset.Charset;

/**
 * The string codecs of the message classes.
 */
public final class Codecs {

    /** One byte per character, so a string's length is its size in a message. */
    private static final StringCodec DEFAULT = new StringCodec(Charset.forName("ISO-8859-1"));

    public static StringCodec defaultCodec() {
        return DEFAULT;
    }

    private Codecs() {
    }
}
