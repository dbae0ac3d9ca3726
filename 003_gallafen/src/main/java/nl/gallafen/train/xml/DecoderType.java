package nl.gallafen.train.xml;

/**
 * The decoder operation type.
 */
enum DecoderType {
    /**
     * No decoder/module defined. Default operation.
     */
    NONE,
    /**
     * Only Module address defined.
     */
    MODULE,
    /**
     * Decoder address specified.
     */
    DECODER
}
