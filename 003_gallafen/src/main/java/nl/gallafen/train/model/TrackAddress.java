package nl.gallafen.train.model;

/**
 * The address of a node on the track, as one number.
 */
public final class TrackAddress {

    private final int value;

    public TrackAddress(int value) {
        this.value = value;
    }

    /**
     * @return the number of the address
     */
    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TrackAddress && ((TrackAddress) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
