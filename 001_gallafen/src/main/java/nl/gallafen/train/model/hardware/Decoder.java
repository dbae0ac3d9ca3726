package nl.gallafen.train.model.hardware;

import nl.gallafen.train.model.decoder.DecoderConfig;

/**
 * The hardware decoder of a vehicle as the tables show it: the protocol it speaks, with the speed
 * steps and functions its configuration gives it.
 */
public final class Decoder {

    private final DecoderConfig config;

    private Decoder(final DecoderConfig config) {
        this.config = config;
    }

    /**
     * @param config the decoder configuration of the vehicle
     * @return the decoder that configuration describes
     */
    public static Decoder of(final DecoderConfig config) {
        return new Decoder(config);
    }

    /**
     * @return the configuration the decoder is described by
     */
    public DecoderConfig getConfig() {
        return config;
    }

    /**
     * @return the short name of the decoder: the name of its protocol
     */
    public String getLabel() {
        return config.getProtocol().getLabel();
    }

    @Override
    public String toString() {
        return getLabel() + " (" + config.getSpeedSteps() + "/" + config.getFunctionCount() + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
