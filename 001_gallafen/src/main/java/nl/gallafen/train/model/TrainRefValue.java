package nl.gallafen.train.model;

/**
 * A train, by its decoder.
 */
public final class TrainRefValue implements ItemValue {

    private final Decoder decoder;

    public TrainRefValue(Decoder decoder) {
        this.decoder = decoder;
    }

    /** @return the decoder of the train, or {@code null} when none is chosen */
    public Decoder getDecoder() {
        return decoder;
    }

    @Override
    public String toString() {
        return decoder != null ? decoder.toString() : "";
    }
}
