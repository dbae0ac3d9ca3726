package nl.gallafen.common.text;

/**
 * Turns bytes of a given character encoding into text.
 */
public interface Decoder {

    /** Decodes length bytes of data from offset. */
    String decode(byte[] data, int offset, int length);
}
