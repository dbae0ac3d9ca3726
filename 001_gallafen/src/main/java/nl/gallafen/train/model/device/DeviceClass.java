package nl.gallafen.train.model.device;

/**
 * The device class of a selector with no kind chosen.
 */
public enum DeviceClass implements Decoder
{
    DEFAULT
}
