package nl.gallafen.train.core;

import nl.gallafen.train.model.MessageSupport;

/**
 * A feature of a decoder: it tells whether the messages of a connection support it, which group
 * it is listed under, and makes the handler that does its work over a connection.
 */
public abstract class SimpleFeature {

    private final DecoderInfo decoder;

    protected SimpleFeature(DecoderInfo decoder) {
        this.decoder = decoder;
    }

    public final DecoderInfo getDecoder() {
        return decoder;
    }

    public abstract boolean isSupported(MessageSupport messages);

    public abstract Grouping getGrouping();

    public abstract ConnectionHandler createHandler(Connection device);
}
