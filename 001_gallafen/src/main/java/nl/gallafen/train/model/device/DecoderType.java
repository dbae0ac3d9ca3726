package nl.gallafen.train.model.device;

/**
 * The kinds of locomotive decoders.
 */
public enum DecoderType implements Decoder
{
    THIRD,
    FOURTH,
    FIFTH,
    SIXTH,
    SEVENTH
}
