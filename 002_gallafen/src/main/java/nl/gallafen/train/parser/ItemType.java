package nl.gallafen.train.parser;

/**
 * The kind of identifier read by ItemHandler from the "type" attribute.
 */
enum ItemType {
    /**
     * No decoder or module given; the identifier may become the address.
     */
    NONE,
    /**
     * Only the module address is given.
     */
    MODULE,
    /**
     * A decoder address is given; the identifier text is not read.
     */
    DECODER
}
