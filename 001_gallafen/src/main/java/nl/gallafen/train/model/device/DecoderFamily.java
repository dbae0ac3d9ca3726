package nl.gallafen.train.model.device;

/**
 * The families of decoders that drive more than one kind of device.
 */
public enum DecoderFamily implements Decoder
{
    FIRST
}
