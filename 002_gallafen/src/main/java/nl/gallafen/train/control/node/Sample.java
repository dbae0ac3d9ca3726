package nl.gallafen.train.control.node;

/**
 * One reading of a measurement channel of a device: the index of the channel and its value.
 */
public final class Sample {
    private final int index;
    private final float value;

    public Sample(int index, float value) {
        this.index = index;
        this.value = value;
    }

    public int getIndex() {
        return index;
    }

    public float getValue() {
        return value;
    }

    @Override
    public String toString() {
        return index + "=" + value;
    }
}
