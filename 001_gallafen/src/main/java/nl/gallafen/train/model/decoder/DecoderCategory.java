package nl.gallafen.train.model.decoder;

/**
 * The categories of Motorola decoders, which the command stations code each in their own way.
 */
public enum DecoderCategory {

    /** Any other decoder. */
    OTHER,

    C80,

    C90,

    DELTA,

    C90X,

    M27,

    M28
}
