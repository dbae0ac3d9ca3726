package nl.gallafen.train.model.decoder;

/**
 * The type of a locomotive or car decoder. A decoder type is itself the decoder configuration
 * of the vehicle that carries it.
 */
public interface DecoderType extends DecoderConfig, Comparable {

    /**
     * @return true if the decoder is reached by an address (false for analog running)
     */
    boolean isAddressed();
}
