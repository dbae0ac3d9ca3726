package nl.gallafen.util.codec;

/**
 * The codecs of the message texts.
 */
public final class CodecRegistry {

    private static final int SIZE = 256;

    /** ISO-8859-1: byte i is character i, so a text's length is its size in a message. */
    private static final Codec DEFAULT = new Latin1Codec();

    public static Codec getDefault() {
        return DEFAULT;
    }

    private CodecRegistry() {
    }

    private static final class Latin1Codec extends Codec {

        Latin1Codec() {
            super("ISO-8859-1", latin1());
        }

        private static char[] latin1() {
            final char[] alphabet = new char[SIZE];
            for (int i = 0; i < SIZE; i++) {
                alphabet[i] = (char) i;
            }
            return alphabet;
        }
    }
}
