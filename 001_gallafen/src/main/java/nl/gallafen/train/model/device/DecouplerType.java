package nl.gallafen.train.model.device;

/**
 * The kinds of decoupler decoders.
 */
public enum DecouplerType implements Decoder
{
    FIRST
}
