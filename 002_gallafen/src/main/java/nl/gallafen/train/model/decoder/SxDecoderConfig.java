package nl.gallafen.train.model.decoder;

/**
 * The decoder configuration of a Selectrix vehicle, whose decoder has a short or a long address.
 */
public interface SxDecoderConfig extends DecoderConfig {

    /**
     * @return true if the decoder has a long address
     */
    boolean isLongAddress();
}
