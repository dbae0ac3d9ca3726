package nl.gallafen.train.model;

/**
 * A train, by its decoder, and the direction it drives in.
 */
public final class TrainDirectionValue implements ItemValue {

    private final Decoder decoder;
    private final Direction direction;

    public TrainDirectionValue(Decoder decoder, Direction direction) {
        this.decoder = decoder;
        this.direction = direction;
    }

    /** @return the decoder of the train, or {@code null} when none is chosen */
    public Decoder getDecoder() {
        return decoder;
    }

    /** @return the direction, or {@code null} when none is chosen */
    public Direction getDirection() {
        return direction;
    }

    @Override
    public String toString() {
        return (decoder != null ? decoder + " " : "") + (direction != null ? direction.toString() : "");
    }
}
