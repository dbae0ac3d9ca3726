package nl.gallafen.train.model;

/**
 * A type of train, as a condition value.
 */
public final class TrainTypeValue implements ItemValue {

    private final TrainType type;

    public TrainTypeValue(TrainType type) {
        this.type = type;
    }

    /** @return the train type, or {@code null} when none is chosen */
    public TrainType getType() {
        return type;
    }

    @Override
    public String toString() {
        return type != null ? type.toString() : "";
    }
}
