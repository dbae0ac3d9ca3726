package nl.gallafen.train.model.device;

/**
 * The kinds of accessory decoders.
 */
public enum AccessoryType implements Decoder
{
    FIRST,
    SECOND,
    THIRD,
    FOURTH
}
