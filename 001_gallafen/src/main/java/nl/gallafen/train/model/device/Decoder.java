package nl.gallafen.train.model.device;

/**
 * A kind of device that a decoder selector offers: one constant of a device enum.
 */
public interface Decoder
{
    /**
     * @return the name of the constant
     */
    String name();
}
