package nl.gallafen.train.model.device;

/**
 * The kinds of function decoders.
 */
public enum DecoderOption implements Decoder
{
    FOURTH,
    FIFTH,
    SIXTH,
    SEVENTH,
    EIGHTH,
    NINTH,
    TENTH
}
