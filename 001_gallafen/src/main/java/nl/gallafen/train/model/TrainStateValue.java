package nl.gallafen.train.model;

import nl.gallafen.train.route.StopInfo;

/**
 * A train with the run state of its route, as a condition value.
 */
public final class TrainStateValue implements ItemValue {

    private final Decoder decoder;
    private final StopInfo stop;

    public TrainStateValue(Decoder decoder, StopInfo stop) {
        this.decoder = decoder;
        this.stop = stop;
    }

    /** @return the train, or {@code null} when none is chosen */
    public Decoder getDecoder() {
        return decoder;
    }

    /** @return the run state, or {@code null} when none is chosen */
    public StopInfo getStop() {
        return stop;
    }

    @Override
    public String toString() {
        return (decoder != null ? decoder.toString() : "") + " " + (stop != null ? stop.toString() : "");
    }
}
