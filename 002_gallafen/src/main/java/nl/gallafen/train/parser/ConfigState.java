package nl.gallafen.train.parser;

/**
 * The kind of reading a parser context does.
 */
public enum ConfigState {

    /** A configuration document read as it is. */
    NONE,

    /** A document imported into the current configuration. */
    IMPORT
}
